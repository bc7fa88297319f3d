/*
 * Splits a string on a delimiter but keeps text inside double quotes or backticks together, quotes
 * included, and trims each token. A StringTokenizer returns the delimiters as segments too. A
 * double quote switches its delimiter set, so a double-quoted run arrives as one segment. Backtick
 * runs are split first and then rejoined by splitTokens until the quote count is even. The
 * tokenizer is consumed, so only the first splitTokens call returns the full result.
 */
package net.quaritor.mobicontrol.util;

import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class DelimitedTokenizer {

    public static final String BACKTICK = "`";

    private static final String DOUBLE_QUOTE = "\"";
    
    private final StringTokenizer tokenizer;
    private final boolean endsWithDelimiter;
    private final String delimiter;
    
    /**
     * Delimiter set for the next StringTokenizer call; it shrinks to the double quote alone inside
     * a double-quoted run.
     */
    private String currentDelimiters;

    public DelimitedTokenizer(String input, String delimiter) {
        this.delimiter = delimiter;

        endsWithDelimiter = input.endsWith(delimiter);

        currentDelimiters = delimiter + BACKTICK + DOUBLE_QUOTE;
        tokenizer = new StringTokenizer(input, currentDelimiters, true);
    }

    public String[] splitTokens(boolean keepEmpty) {
        List<String> tokens = new ArrayList<String>();

        while (tokenizer.hasMoreTokens()) {
            String token = readToken();

            if (!TextUtils.isEmpty(token)) {
                if (token.contains(BACKTICK) || token.contains(DOUBLE_QUOTE)) {
                    // rejoin delimiter-split parts while a quote is still open
                    while (hasOpenQuote(token) && tokenizer.hasMoreTokens()) {
                        token += delimiter + readToken();
                    }

                    tokens.add(token.trim());
                } else {
                    tokens.add(token.trim());
                }
            } else if (keepEmpty) {
                tokens.add(token.trim());
            }
        }

        // readToken consumes the final delimiter and leaves nothing after it, so the trailing
        // empty field is added here. For example, "a,,b," with keepEmpty gives a, empty, b, empty;
        // without keepEmpty it gives a, b.
        if (endsWithDelimiter && keepEmpty) {
            tokens.add("");
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    private boolean hasOpenQuote(String token) {
        int count = 0;

        for (int i = 0, length = token.length(); i < length; i++) {
            if (token.charAt(i) == BACKTICK.charAt(0)) {
                count++;
            } else if (token.charAt(i) == DOUBLE_QUOTE.charAt(0)) {
                count++;
            }
        }

        // Backticks and double quotes are counted together; an odd total means a quote is still
        // open.
        return count % 2 != 0;
    }

    private String readToken() {
        String segment = null;
        StringBuilder sb = new StringBuilder();

        // delimiter is expected to be a single character: StringTokenizer splits on each of its
        // characters, but this loop stops only on a segment equal to the whole delimiter.
        while (!delimiter.equals(segment)) {
            segment = nextSegment();

            if (Optional.fromNullable(segment).isPresent()) {
                if (delimiter.equals(segment)) {
                    break;
                }

                sb.append(segment);
            } else {
                break;
            }
        }

        return sb.toString();
    }

    public String nextSegment() {
        String segment = null;

        if (tokenizer.hasMoreTokens()) {
            segment = tokenizer.nextToken(currentDelimiters);
            if (DOUBLE_QUOTE.equals(segment)) {
                // An opening double quote narrows the set to the quote alone, so delimiters inside
                // pass through. The closing quote restores the delimiter and the double quote, but
                // not the backtick.
                currentDelimiters = segment.equals(currentDelimiters) ? delimiter + DOUBLE_QUOTE : DOUBLE_QUOTE;
            }
        }

        return segment;
    }
}
