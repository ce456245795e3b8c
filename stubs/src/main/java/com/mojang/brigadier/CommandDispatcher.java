// Stand-in for Brigadier's CommandDispatcher (not served here): keeps the registered trees, parses a
// command line word by word down one of them and runs the command of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Throws with cursor 0 when no registered command starts the line. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        for (int i = 0; i < words.length; i++) {
            node = null;
            // The first child that accepts the word wins, in registration order; Brigadier instead
            // prefers a matching literal over its argument siblings.
            for (ArgumentBuilder<S, ?> option : options) {
                if (option.accepts(words[i], arguments)) { node = option; break; }
            }
            if (node == null) throw new CommandSyntaxException(i == 0 ? "Unknown command" : "Incorrect argument: " + words[i], i);
            options = node.getChildren();
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", words.length);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
