/*
 * Splits raw command tokens, once in the constructor, into named values and positional values, and
 * keeps the raw tokens as a third view; each view is wrapped read-only.
 */
package net.quaritor.mobicontrol.ay.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Helper class to parse and hold arguments of a command.
 */
public class CommandArguments {

    private final Map<String, String> namedArgs;
    private final List<String> positionalArgs;
    private final List<String> allArgs;

    public CommandArguments(final String[] args) {
        this.allArgs = Collections.unmodifiableList(Arrays.asList(args));

        final Map<String, String> namedArgs = new HashMap<String, String>();
        final List<String> positionalArgs = new ArrayList<String>();
        for (final String arg : args) {
            int paramPos = arg.indexOf(':');
            // Splits at the first colon: "a:b:c" gives name "a" and value "b:c"; a token with no
            // colon, or one that starts with a colon, is positional.
            if (paramPos > 0) {
                // A repeated name keeps its last value.
                namedArgs.put(arg.substring(0, paramPos), StringUtils.unquote(arg.substring(paramPos + 1, arg.length())));
            } else {
                positionalArgs.add(StringUtils.unquote(arg));
            }
        }

        this.namedArgs = Collections.unmodifiableMap(namedArgs);
        this.positionalArgs = Collections.unmodifiableList(positionalArgs);
    }

    public Map<String, String> getNamedArgs() {
        return namedArgs;
    }

    public List<String> getPositionalArgs() {
        return positionalArgs;
    }

    /**
     * Counts positional values only: for tokens "x:1","foo", index 0 is the unquoted "foo"; an
     * index out of range throws IndexOutOfBoundsException.
     */
    public String getPositionalArg(final int index) {
        return positionalArgs.get(index);
    }

    public List<String> getAllArgs() {
        return allArgs;
    }

}
