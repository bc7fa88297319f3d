/*
 * Filename filter that turns the wildcard last part of a path into a regular expression once, in
 * the constructor, and matches only the last part of each name it is given.
 */
package net.quaritor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose names match the wildcard name of a path: "?" stands for one character,
 * "*" for any number. The name handed to {@link #accept} may be a bare name or
 * a full path, whose last part is then matched.
 */
public class NameFilter implements FilenameFilter {
    private final Pattern pattern;

    public NameFilter(String path) {
        final StringBuilder regex = new StringBuilder();
        // Only the final name of path counts, and every other character is quoted, so
        // "/sdcard/a.*" matches "a.txt" but not "abtxt".
        for (final char c : new File(path).getName().toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // Used with matches(), so the whole name must fit, and case counts.
        pattern = Pattern.compile(regex.toString());
    }

    @Override
    public boolean accept(File dir, String name) {
        return pattern.matcher(new File(name).getName()).matches();
    }
}
