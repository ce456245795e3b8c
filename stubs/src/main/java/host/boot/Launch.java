// Stand-in for Fabric Loader's launcher (not served here): finds the mod's fabric.mod.json, hands its
// mixin configs to real Mixin, loads game and mod classes through Mixin's transformer, starts the
// game with the mod's entrypoints, and runs the console (HOST.md) on standard input.
package host.boot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launch {
    private static final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private static Class<?> game;

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                send(line);
            } catch (Exception e) {
                System.out.println("console: cannot run \"" + line + "\": " + e);
            }
            if (line.trim().equals("quit")) break;
        }
        game.getMethod("join").invoke(null);
        System.exit(0);
    }

    /** Loads the mod and starts the game; returns once the mod's client entrypoints have run. */
    public static synchronized void start() throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                console.write(b);
                if (b != '\n') { line.write(b); return; }
                output.add(line.toString(StandardCharsets.UTF_8));
                line.reset();
            }
        }, true, StandardCharsets.UTF_8));

        // Only the first fabric.mod.json the class loader finds is read; Fabric Loader discovers
        // and loads every mod on its paths.
        URL modJson = Launch.class.getClassLoader().getResource("fabric.mod.json");
        if (modJson == null) throw new IllegalStateException("no fabric.mod.json on the class path");
        JsonObject mod;
        try (InputStreamReader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }

        MixinBootstrap.init();
        // Each mixins entry must be a plain string here; Fabric Loader also accepts objects that
        // name a config and an environment.
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        MixinHost service = (MixinHost) MixinService.getService();
        MixinHost.gameLoader = new GameLoader(service.createTransformer());
        game = Class.forName("host.Game", true, MixinHost.gameLoader);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Only client and modmenu entrypoints reach the game; Fabric Loader also runs main
        // entrypoints on the client, before the client ones.
        game.getMethod("start", List.class, List.class).invoke(null, names(entrypoints, "client"), names(entrypoints, "modmenu"));
    }

    private static List<String> names(JsonObject entrypoints, String kind) {
        List<String> names = new ArrayList<>();
        if (entrypoints.has(kind)) entrypoints.getAsJsonArray(kind).forEach(e -> names.add(e.getAsString()));
        return names;
    }

    /** Carries out one console line, as typed on standard input. */
    public static void send(String line) throws Exception {
        try {
            game.getMethod("accept", String.class).invoke(null, line);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    /** The number of output lines so far. */
    public static int lines() {
        return output.size();
    }

    /** Waits for an output line from index from on that contains text; its index, or -1 after millis. */
    public static int await(String text, int from, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            synchronized (output) {
                for (int i = from; i < output.size(); i++) if (output.get(i).contains(text)) return i;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return -1;
    }

    /** Loads game and mod classes, passing their bytes through Mixin's transformer; all else comes from the parent. */
    static final class GameLoader extends ClassLoader {
        private static GameLoader instance;
        private final IMixinTransformer transformer;

        GameLoader(IMixinTransformer transformer) {
            super(Launch.class.getClassLoader());
            this.transformer = transformer;
            instance = this;
        }

        static boolean loaded(String name) {
            return instance != null && instance.findLoadedClass(name) != null;
        }

        private static boolean isGame(String name) {
            return !name.startsWith("host.boot.") && (name.startsWith("net.minecraft.") || name.startsWith("net.fabricmc.")
                    || name.startsWith("com.mojang.") || name.startsWith("com.terraformersmc.")
                    || name.startsWith("com.mibetec.") || name.startsWith("host."));
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!isGame(name)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c != null) return c;
                try {
                    byte[] bytes = MixinHost.bytes(name);
                    if (bytes == null) throw new ClassNotFoundException(name);
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }
}
