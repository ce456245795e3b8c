// Stand-in for the game's connect screen (not served here): the connection completes on a later
// client task, never inside connect.
package net.minecraft;

import host.Server;

public class class_412 extends class_437 {
    private class_412() {
        super(class_2561.method_43470("Connecting to the server..."));
    }

    /**
     * quickPlay and cookieStorage are ignored here, unlike the game's connect.
     */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
                                    boolean quickPlay, class_9112 cookieStorage) {
        client.method_1507(new class_412());
        client.execute(() -> Server.connect(client, parent, address, info));
    }
}
