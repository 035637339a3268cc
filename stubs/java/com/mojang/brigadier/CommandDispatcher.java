package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Brigadier's CommandDispatcher: parses a line word by word down the registered trees and runs it. */
public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs the command the line names; a line that matches none throws. */
    public int execute(String input, S source) {
        Map<String, String> arguments = new HashMap<>();
        List<ArgumentBuilder<S>> candidates = roots;
        ArgumentBuilder<S> node = null;
        for (String word : input.trim().split(" +")) {
            node = candidates.stream().filter(n -> n.type != null || n.name.equals(word)).findFirst().orElse(null);
            if (node == null) break;
            if (node.type != null) arguments.put(node.name, word);
            candidates = node.children;
        }
        if (node == null || node.command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: /" + input);
        }
        return node.command.applyAsInt(new CommandContext<>(source, arguments));
    }
}
