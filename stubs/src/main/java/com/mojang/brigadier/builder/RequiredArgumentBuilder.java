// Stand-in for Brigadier's RequiredArgumentBuilder (not served here).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    /**
     * Public here, while Brigadier's constructor is private and reached through argument(name,
     * type).
     */
    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean accepts(String word, Map<String, Object> arguments) {
        T value = type.parse(word);
        if (value == null) return false;
        arguments.put(name, value);
        return true;
    }
}
