// Stand-in for the game's play network handler (not served here): chat and commands to the server,
// chat packets shown to the player, the join that brings the world and player.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import host.Game;
import host.Server;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 extends class_8673 {
    private final List<String> players = new ArrayList<>();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();

    public class_634(class_310 client) {
        super(client);
    }

    /** A command sent by code or typed after a slash: a client command where one takes it, else to the server. */
    public void method_45730(String command) {
        // The game's sendChatCommand only sends to the server; here registered client commands run
        // first, and a syntax error at cursor 0 forwards the command instead.
        try {
            commands.execute(command, new FabricClientCommandSource() { });
        } catch (CommandSyntaxException e) {
            if (e.getCursor() == 0) Server.receive("command /" + command);
            else Game.out("chat \u00a7c" + e.getMessage());
        }
    }

    public void method_45729(String message) {
        Server.chat(client, message);
    }

    /** The tab list. */
    public Collection<String> method_2880() {
        // Plain names here, where the game's tab list holds player list entries.
        return players;
    }

    /**
     * As the game's handlers begin: a packet read on the network thread is handed to the client
     * thread and handled there again, so the call on the network thread goes no further.
     */
    private boolean handedToClientThread(Runnable again) {
        if (client.method_18854()) return false;
        client.execute(again);
        return true;
    }

    public void method_43596(class_7439 packet) {
        if (handedToClientThread(() -> method_43596(packet))) return;
        Game.out((packet.comp_906() ? "overlay " : "chat ") + packet.comp_763().getString());
    }

    public void method_43595(class_7438 packet) {
        if (handedToClientThread(() -> method_43595(packet))) return;
        Game.out("chat <" + packet.comp_943().comp_920().getString() + "> " + packet.comp_1102().comp_1090());
    }

    public void method_45724(class_7827 packet) {
        if (handedToClientThread(() -> method_45724(packet))) return;
        Game.out("chat <" + packet.comp_1098().comp_920().getString() + "> " + packet.comp_1097().getString());
    }

    /** Join: the world and player come into being and client commands are registered afresh. */
    public void method_11120(class_2678 packet) {
        // Unlike the game's join handler, this runs on whichever thread calls it, with no hand-off
        // to the client thread.
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(this);
        client.field_1761 = new class_636();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157());
        client.method_1507(null);
    }
}
