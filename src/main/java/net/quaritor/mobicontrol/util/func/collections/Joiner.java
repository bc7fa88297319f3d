/*
 * Concatenates the toString of each element with a separator between them by appending the
 * separator after every element and cutting the last one off at the end. trimmed switches this
 * instance into a mode that drops a leading separator from each element and avoids doubling a
 * trailing one.
 */
package net.quaritor.mobicontrol.util.func.collections;

import java.util.Arrays;
import java.util.Collection;

public final class Joiner {

    private final String separator;
    private boolean trimEnabled;

    private Joiner(String separator) {
        this.separator = separator;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    private void appendTrimmed(StringBuilder builder, String text) {
        if (text.startsWith(separator)) {
            builder.append(text.substring(separator.length()));
        } else {
            builder.append(text);
        }
        if (!text.endsWith(separator)) {
            builder.append(separator);
        }
    }

    public Joiner trimmed() {
        trimEnabled = true;
        return this;
    }

    public <E> String join(Collection<E> elements) {
        final StringBuilder builder = new StringBuilder();
        for (E element : elements) {
            final String elementString = element.toString();
            // With on("/").trimmed(), elements "/a" and "b/" build "a/" then "a/b/", and the final
            // cut leaves "a/b".
            if (trimEnabled) {
                appendTrimmed(builder, elementString);
            } else {
                builder.append(elementString).append(separator);
            }
        }
        if (builder.length() > 0) {
            builder.setLength(builder.length() - separator.length());
        }
        return builder.toString();
    }

    public String join(String... elements) {
        return join(Arrays.asList(elements));
    }
}
