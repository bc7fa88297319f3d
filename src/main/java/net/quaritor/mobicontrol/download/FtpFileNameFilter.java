/*
 * Turns a wildcard file name pattern into a compiled case-insensitive regular expression once,
 * then filters FTP listing entries against it.
 */
package net.quaritor.mobicontrol.download;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

import java.util.regex.Pattern;

/**
 * Accepts the plain files of a listing whose name matches a file name pattern ('*' any run of
 * characters, '?' one character, case ignored); an empty pattern accepts every file.
 */
class FtpFileNameFilter implements FTPFileFilter {

    private final Pattern pattern;

    FtpFileNameFilter(final String fileNamePattern) {
        final StringBuilder regex = new StringBuilder();
        // The lookbehind and lookahead cut before and after every * and ?, so "*.t?t" splits into
        // "*", ".t", "?", "t" and builds .* then quoted .t then . then quoted t.
        for (String part : fileNamePattern.split("((?<=[*?])|(?=[*?]))")) {
            if ("*".equals(part)) {
                regex.append(".*");
            } else if ("?".equals(part)) {
                regex.append('.');
            } else if (!part.isEmpty()) {
                regex.append(Pattern.quote(part));
            }
        }
        // An empty pattern splits into one empty part, builds nothing and leaves pattern null,
        // which accept treats as matching every name.
        pattern = fileNamePattern.isEmpty() ? null : Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    @Override
    public boolean accept(final FTPFile file) {
        // matches needs the whole name to fit, so "*.txt" accepts "A.TXT" but rejects "a.txt.bak";
        // folders and links are rejected by isFile.
        return file != null && file.isFile() && (pattern == null || pattern.matcher(file.getName()).matches());
    }
}
