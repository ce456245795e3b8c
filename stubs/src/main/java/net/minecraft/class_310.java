// Stand-in for the game client (not served here): a real GLFW window with its GL context current on
// the client thread, 20 ticks a second, and a plain Java2D frame of HUD and screen.
package net.minecraft;

import host.Game;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;
import javax.imageio.ImageIO;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;         // player
    public class_437 field_1755;         // open screen
    public class_638 field_1687;         // world
    public class_636 field_1761;         // interaction manager
    public final class_327 field_1772 = new class_327();
    public final int width = 854, height = 480;
    public volatile class_634 networkHandler;
    public class_642 serverEntry;
    public int mouseX, mouseY;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    private volatile boolean running = true;
    private Thread thread;

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Always queues, even from the client thread; the game's executor runs the task at once when
     * called on its own thread outside a task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** isOnThread: whether the caller is the client thread. */
    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** setScreen: the screen left is told so, the new one is sized and built; none outside a world is the title screen. */
    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) screen = new class_442();
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        Game.out("screen " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.title() + "\""));
        if (screen != null) screen.method_25423(this, width, height);
    }

    /** Runs the client on the calling thread until it is stopped; startup runs once the client exists. */
    public void run(Runnable startup) {
        instance = this;
        thread = Thread.currentThread();
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW did not start: is there a display?");
        long window = GLFW.glfwCreateWindow(width, height, "Minecraft", 0, 0);
        if (window == 0) throw new IllegalStateException("no window");
        GLFW.glfwMakeContextCurrent(window);
        GLFW.glfwFocusWindow(window);
        method_1507(new class_442());
        startup.run();
        while (running) {
            long next = System.nanoTime() + 50_000_000L;
            tick();
            LockSupport.parkNanos(next - System.nanoTime());
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    /** Tasks queued before this tick, window events, END_CLIENT_TICK, then a frame. */
    private void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            try {
                tasks.poll().run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        GLFW.glfwPollEvents();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        // One frame per tick here; the game renders frames apart from its 20-per-second ticks.
        render();
    }

    private void render() {
        Graphics2D g = frame.createGraphics();
        g.setBackground(new Color(0x303040));
        g.clearRect(0, 0, width, height);
        class_332 context = new class_332(g);
        if (field_1724 != null) HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
        if (field_1755 != null) field_1755.method_25394(context, mouseX, mouseY, 0);
        g.dispose();
    }

    public void screenshot(File file) throws IOException {
        render();
        ImageIO.write(frame, "png", file);
    }

    public void stop() {
        running = false;
    }

    /** Leaves the server: no world, player or connection remain. */
    public void leave() {
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        networkHandler = null;
    }
}
