/*
 * Filename filter that admits any directory so recursive copies can descend into it; any other
 * entry must match the regex with its whole name.
 */
package net.quaritor.mobicontrol.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.util.func.collections.Joiner;

final class PatternFileFilter implements FilenameFilter {
    private final Pattern pattern;

    PatternFileFilter(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public boolean accept(File dir, String name) {
        // matches() needs a full match, so "a.*" accepts "ab" but not "xab".
        return new File(Joiner.on(File.separator).join(dir.getAbsolutePath(), name)).isDirectory() || pattern.matcher(name).matches();
    }
}
