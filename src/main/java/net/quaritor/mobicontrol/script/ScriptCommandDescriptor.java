/*
 * Value holder for one parsed line that keeps the raw text for error logs; its package-private
 * constructor limits creation to the script package.
 */
package net.quaritor.mobicontrol.script;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One line of a script as the {@link ScriptParser} read it: the command name and its arguments,
 * or no name when the line could not be read.
 */
public class ScriptCommandDescriptor {

    private final String line;
    private final String name;
    private final String[] args;

    ScriptCommandDescriptor(@NotNull String line, @Nullable String name, @NotNull String[] args) {
        this.line = line;
        this.name = name;
        this.args = args;
    }

    @NotNull
    public String getLine() {
        return line;
    }

    /**
     * Null for a line that could not be read, such as one with an unclosed quote.
     */
    @Nullable
    public String getName() {
        return name;
    }

    @NotNull
    public String[] getArgs() {
        // Returns a fresh copy on each call, so a caller such as CommandExecutor may overwrite
        // entries without changing the descriptor.
        return args.clone();
    }
}
