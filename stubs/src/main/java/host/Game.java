// Stand-in host, game side (loaded through the mixin-transforming class loader): starts the client,
// calls the mod's entrypoints, and carries out the console's commands.
package host;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7438;
import net.minecraft.class_7439;
import net.minecraft.class_7610;
import net.minecraft.class_7827;
import net.minecraft.class_9812;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

public final class Game {
    private static final class_310 client = new class_310();
    private static final List<ModMenuApi> modMenu = new ArrayList<>();
    private static Thread thread;

    /** Starts the client thread; returns once the entrypoints have run there. */
    public static void start(List<String> clientEntrypoints, List<String> modMenuEntrypoints) throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        thread = new Thread(() -> {
            try {
                client.run(() -> {
                    // Entrypoints can only be class names, each built through a no-argument
                    // constructor and run in list order on the client thread; Fabric Loader also
                    // accepts static field and method references.
                    for (String name : clientEntrypoints) ((ClientModInitializer) create(name)).onInitializeClient();
                    for (String name : modMenuEntrypoints) modMenu.add((ModMenuApi) create(name));
                    started.countDown();
                });
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure while starting or running halts the whole process with status 1,
                // where the game would write a crash report.
                Runtime.getRuntime().halt(1);
            }
        }, "Render thread");
        thread.start();
        started.await();
    }

    public static void join() throws InterruptedException {
        thread.join();
    }

    public static void out(String line) {
        System.out.println(line);
    }

    private static Object create(String name) {
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("entrypoint " + name, e);
        }
    }

    /** One console line; see HOST.md for the commands. */
    public static void accept(String line) throws Exception {
        String[] parts = line.trim().split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        String[] words = arg.split(" ", 2);
        switch (parts[0]) {
            case "say" -> Server.deliver(client, h -> h.method_45729(arg));
            case "connect" -> client.execute(() -> class_412.method_36877(client.field_1755, client,
                    class_639.method_2950(arg), new class_642(arg, arg, class_642.class_8678.field_45611), false, null));
            case "system", "overlay" -> Server.deliverChat(client, h -> h.method_43596(
                    new class_7439(class_2561.method_43470(arg), parts[0].equals("overlay"))));
            case "chat" -> Server.deliverChat(client, h -> h.method_43595(new class_7438(
                    new class_7610.class_7611(words[1]), new class_2556.class_7602(class_2561.method_43470(words[0])))));
            case "disguised" -> Server.deliverChat(client, h -> h.method_45724(new class_7827(
                    class_2561.method_43470(words[1]), new class_2556.class_7602(class_2561.method_43470(words[0])))));
            case "players" -> Server.deliver(client, h -> {
                h.method_2880().clear();
                h.method_2880().addAll(List.of(arg.split(" ")));
            });
            case "kick" -> Server.deliver(client, h -> h.method_10839(new class_9812(class_2561.method_43470(arg))));
            case "open-window" -> Server.openWindow(client);
            case "server" -> Server.setUp(arg.equals("up"));
            case "move", "click" -> client.execute(() -> {
                client.mouseX = Integer.parseInt(words[0]);
                client.mouseY = Integer.parseInt(words[1].trim());
                if (parts[0].equals("click")) onScreen(s -> s.click(client.mouseX, client.mouseY));
            });
            case "type" -> client.execute(() -> onScreen(s -> s.type(arg)));
            case "esc" -> client.execute(() -> onScreen(class_437::method_25419));
            case "key" -> press(arg);
            case "modmenu" -> client.execute(() -> modMenu.forEach(
                    m -> client.method_1507(m.getModConfigScreenFactory().create(client.field_1755))));
            case "screenshot" -> client.execute(() -> {
                try {
                    client.screenshot(new File(arg));
                    out("screenshot " + arg);
                } catch (Exception e) {
                    out("screenshot failed: " + e);
                }
            });
            case "sleep" -> Thread.sleep(Long.parseLong(arg));
            case "quit" -> client.stop();
            default -> {
                if (line.startsWith("/")) Server.deliver(client, h -> h.method_45730(line.substring(1)));
                else out("unknown console command: " + line);
            }
        }
    }

    private static void onScreen(Consumer<class_437> action) {
        if (client.field_1755 != null) action.accept(client.field_1755);
    }

    /** A real key press on the window through XTest, held for a little over two ticks. */
    private static void press(String name) throws Exception {
        int code = KeyEvent.class.getField("VK_" + name.toUpperCase()).getInt(null);
        Robot robot = new Robot();
        robot.keyPress(code);
        Thread.sleep(120);
        robot.keyRelease(code);
        Thread.sleep(120);
    }
}
