package com.mojang.brigadier;

import java.util.Map;

/** Stand-in for Brigadier's CommandContext: the source and the arguments of a parsed command. */
public class CommandContext<S> {

    private final S source;
    private final Map<String, String> arguments;

    CommandContext(S source, Map<String, String> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public String getArgument(String name) {
        return arguments.get(name);
    }
}
