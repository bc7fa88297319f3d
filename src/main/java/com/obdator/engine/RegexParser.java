package com.obdator.engine;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RegexParser is a convenience class for simplifying building a regular expression
 * based parser, and then extracting values from the matched results.
 * <p/>
 * You build a parser by specifying field names, and the regular expression
 * used to match those values.  Each field is wrapped in a capturing group
 * (parentheses) making it retrievable. The match result is saved in a private field.
 * <p/>
 * You access results by calling "get"-<type> with the field name.
 */
class RegexParser {

    /**
     * Maps each field name to its 1-based group number, assigned in addField order. Adding a name
     * twice keeps the later index.
     */
    private HashMap<String, Integer> groupIndex = null;
    private StringBuffer patternBuilder = null;
    private Pattern compiledPattern = null;
    private Matcher matcher;
    private int groupCount = 0;

    public RegexParser(String prepattern) {
        patternBuilder = new StringBuffer();
        groupIndex = new HashMap<String, Integer>();
        patternBuilder.append(prepattern);
    }

    public RegexParser() {
        this("");
    }

    /**
     * Only the first field has no leading separator; later fields are preceded by \s+. The default
     * match is an optional minus sign and digits.
     */
    public void addField(String name) {
        addField(name, groupCount > 0 ? "\\s+" : "", "-?\\d+");
    }

    public void addField(String name, String match) {
        addField(name, groupCount > 0 ? "\\s+" : "", match);
    }

    /**
     * match must contain no capturing group of its own, or every later field's index is off by
     * one.
     */
    public void addField(String name, String pre, String match) {
        groupCount++;
        patternBuilder.append(pre).append("(").append(match).append(")");
        groupIndex.put(name, groupCount);
    }

    /**
     * The pattern is built only once; fields added after compile() are never part of it.
     */
    public RegexParser compile() {

        if (compiledPattern == null) {
            compiledPattern = Pattern.compile(patternBuilder.toString(), Pattern.CASE_INSENSITIVE);
        }
        return this;
    }

    public boolean matches(String input) {
        compile();
        matcher = compiledPattern.matcher(input);

        // Note: matcher.matches() only returns true if entire string matches
        // matcher.find() allow us to have some trailing character (like "\n")
        return matcher.find();
    }

    /**
     * The default applies only to a name that was never added. Text that doesn't fit a long throws
     * NumberFormatException. Every getter reads the most recent matches() result.
     */
    public long getLong(String name, long defaultValue) {
        long result = defaultValue;
        Integer index = groupIndex.get(name);
        if (index != null) {
            result = Long.parseLong(matcher.group(index));
        }
        return result;
    }

    public int getInt(String name, int defaultValu) {
        int result = defaultValu;
        Integer index = groupIndex.get(name);
        if (index != null) {
            result = Integer.parseInt(matcher.group(index));
        }
        return result;
    }

    public int getHexInt(String name, int defaultValu) {
        int result = defaultValu;
        Integer index = groupIndex.get(name);
        if (index != null) {
            result = Integer.parseInt(matcher.group(index), 16);
        }
        return result;
    }

    public String getString(String name, String defaultValu) {
        String result = defaultValu;
        Integer index = groupIndex.get(name);
        if (index != null) {
            result = matcher.group(index);
        }
        return result;
    }

}
