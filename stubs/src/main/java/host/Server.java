// Stand-in for the game's server (not served here), in the same process: prints what the client
// sends, echoes the player's chat, accepts or refuses connections, opens menus.
package host;

import net.minecraft.class_1703;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2678;
import net.minecraft.class_2886;
import net.minecraft.class_310;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7438;
import net.minecraft.class_7610;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class Server {
    static final String PLAYER = "Player";
    private static volatile boolean up = true;
    private static int windowId;
    private static final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Netty Client IO");
        thread.setDaemon(true);
        return thread;
    });

    public static void receive(Object what) {
        Game.out("server <- " + (what instanceof class_2886 use ? "use-item " + use.hand() + " via packet" : what));
    }

    /** A chat message from the player, broadcast back to everyone, the player included. */
    public static void chat(class_310 client, String message) {
        receive("chat " + message);
        class_634 handler = client.method_1562();
        // The echo always names the sender by the fixed name Player, where a real server uses the
        // joined profile's name.
        network.execute(() -> handler.method_43595(new class_7438(new class_7610.class_7611(message),
                new class_2556.class_7602(class_2561.method_43470(PLAYER)))));
    }

    /**
     * Connecting succeeds or fails at once on the calling thread, with none of the handshake or
     * login exchange a real server performs.
     */
    public static void connect(class_310 client, class_437 parent, class_639 address, class_642 info) {
        if (!up) {
            Game.out("server: refused " + info.field_3761);
            client.method_1507(new class_419(parent, class_2561.method_43470("Failed to connect to the server"),
                    class_2561.method_43470("Connection refused: " + address.host() + ":" + address.port())));
            return;
        }
        Game.out("server: " + PLAYER + " joined through " + info.field_3761);
        class_634 handler = new class_634(client);
        handler.method_2880().add(PLAYER);
        client.networkHandler = handler;
        client.serverEntry = info;
        handler.method_11120(new class_2678());
    }

    static void setUp(boolean value) {
        up = value;
        Game.out("server: " + (value ? "up" : "down"));
    }

    /** Opens a new menu on the player's screen, with the next window id (1 to 100, as the game counts). */
    static void openWindow(class_310 client) {
        client.execute(() -> {
            if (client.field_1724 == null) return;
            windowId = windowId % 100 + 1;
            client.field_1724.field_7512 = new class_1703(windowId);
            Game.out("server: opened window " + windowId);
        });
    }

    /** A packet from the server, handled on the client thread while connected. */
    static void deliver(class_310 client, Consumer<class_634> packet) {
        client.execute(() -> {
            if (client.method_1562() == null) Game.out("server: not connected");
            else packet.accept(client.method_1562());
        });
    }

    /** A chat packet, read as the game reads it: its handler is called first on the network thread. */
    static void deliverChat(class_310 client, Consumer<class_634> packet) {
        network.execute(() -> {
            class_634 handler = client.method_1562();
            if (handler == null) Game.out("server: not connected");
            else packet.accept(handler);
        });
    }
}
