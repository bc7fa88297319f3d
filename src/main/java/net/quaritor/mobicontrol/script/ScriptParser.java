/*
 * Turns script text into one ScriptCommandDescriptor per non-blank line, holding the trimmed line,
 * the command name and its arguments. parse splits the text into lines, and parseLine splits each
 * line into words in one pass, tracking whether it is inside double quotes.
 */
package net.quaritor.mobicontrol.script;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads script text into command lines: one command a line, blank lines skipped. A line is split
 * into words at blanks outside double quotes; the quotes stay in the words, for the commands to
 * remove. Everything after "rem" is a remark and is not read.
 */
public class ScriptParser {

    private static final String REMARK = "rem";

    @NotNull
    public List<ScriptCommandDescriptor> parse(@Nullable String script) {
        final List<ScriptCommandDescriptor> result = new ArrayList<ScriptCommandDescriptor>();
        if (script == null) {
            return result;
        }
        // Accepts CRLF, CR and LF line ends. The alternation tries \r\n first, so a CRLF pair
        // counts as one break rather than leaving an empty line between.
        for (String line : script.split("\r\n|\r|\n")) {
            final String text = line.trim();
            if (!text.isEmpty()) {
                result.add(parseLine(text));
            }
        }
        return result;
    }

    private static ScriptCommandDescriptor parseLine(String line) {
        final List<String> words = new ArrayList<String>();
        final StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (int i = 0; i < line.length(); i++) {
            final char c = line.charAt(i);
            if (!quoted && Character.isWhitespace(c)) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                    // A remark is recognized only when "rem", in any case and without quotes, is
                    // the first word and a blank follows it; the rest of the line is then not
                    // split and the descriptor gets no arguments. A line that is just "rem"
                    // reaches the same result through the normal end of the loop.
                    if (words.size() == 1 && REMARK.equalsIgnoreCase(words.get(0))) {
                        return new ScriptCommandDescriptor(line, words.get(0), new String[0]);
                    }
                }
            } else {
                if (c == '"') {
                    quoted = !quoted;
                }
                word.append(c);
                inWord = true;
            }
        }
        // An unclosed quote, as in copy "a b, gives a descriptor with a null name and no
        // arguments.
        if (quoted) {
            return new ScriptCommandDescriptor(line, null, new String[0]);
        }
        if (inWord) {
            words.add(word.toString());
        }
        // The line was trimmed and is not empty, so it starts with a non-blank and at least one
        // word exists here. Example: copy "a b" c gives the name copy and the arguments "a b"
        // (quotes kept) and c.
        final String name = words.remove(0);
        return new ScriptCommandDescriptor(line, name, words.toArray(new String[words.size()]));
    }
}
