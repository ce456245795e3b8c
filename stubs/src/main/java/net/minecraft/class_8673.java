// Stand-in for the game's common network handler (not served here): sending packets and the kick.
package net.minecraft;

import host.Server;

public abstract class class_8673 {
    protected final class_310 client;

    protected class_8673(class_310 client) {
        this.client = client;
    }

    /** The server ended the connection: leave the world, then show why. */
    public void method_10839(class_9812 info) {
        client.leave();
        client.method_1507(new class_419(new class_442(), class_2561.method_43470("Disconnected"), info.comp_2853()));
    }

    public void method_52787(class_2596 packet) {
        Server.receive(packet);
    }
}
