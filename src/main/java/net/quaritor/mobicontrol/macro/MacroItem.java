package net.quaritor.mobicontrol.macro;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Replaces every case-insensitive occurrence of the {@link #pattern} with the macro value.</p>
 */
public abstract class MacroItem implements MacroReplacer {

    private static final String EMPTY = "";
    private final Pattern pattern;

    protected MacroItem(final String name) {
        // The name goes into the regex unescaped, so it must hold no regex metacharacters;
        // %BATTERY% matches as well as %battery%.
        this.pattern = Pattern.compile("%" + name + "%", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /**
     * Names must not be empty: with no '|' appended, deleteCharAt(-1) throws. {"a","b"} yields
     * "%a%|%b%".
     */
    protected MacroItem(final String[] names) {
        final StringBuilder sb = new StringBuilder();
        for (final String name : names) {
            sb.append('%')
                    .append(name)
                    .append('%')
                    .append('|');
        }
        sb.deleteCharAt(sb.lastIndexOf("|"));
        this.pattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL); // pattern('%name%') x N separated by '|'
    }

    @Override
    public String replace(@Nullable final String content) {
        String value = value();
        if (value == null) {
            value = EMPTY;
        }
        // The value is quoted before use as a regex replacement, so '\' and '$' in it are
        // taken literally.
        return pattern.matcher(content)
                .replaceAll(Matcher.quoteReplacement(value));
    }

    /**
     * <p>The value represented by the {@link MacroItem}.</p>
     *
     * @return instance representation of the macro for replacement on the pattern
     */
    @Nullable
    public abstract String value();
}
