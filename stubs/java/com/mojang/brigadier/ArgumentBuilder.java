package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Stand-in for Brigadier's literal and required argument builders in one (beside the dispatcher that walks them):
 * a node of a command tree, matching one word.
 */
public class ArgumentBuilder<S> {

    final String name;
    final StringArgumentType type;
    final List<ArgumentBuilder<S>> children = new ArrayList<>();
    ToIntFunction<CommandContext<S>> command;

    /** A literal when {@code type} is null, else an argument. */
    public ArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }
}
