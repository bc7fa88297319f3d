/*
 * Static helpers for files and path strings: keeping only a file's last bytes, readable sizes,
 * slash normalization and path joining, whole-file reads, recursive deletion, and guessing a text
 * encoding from the first two bytes. The methods share no state. trimFileTail and the deletion
 * methods ignore the boolean results of File operations, and the encoding check closes the stream
 * it is given.
 */
package net.quaritor.mobicontrol.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.common.StringResourceIds;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class for file operations.
 */
public final class FileUtils2 {
    // Byte sizes in number of bytes
    private static final long kilobyte = 1024;
    private static final long megabyte = kilobyte * 1024;
    /**
     * 255 and 254 are the two byte values of a UTF-16 byte order mark, FF and FE.
     */
    private static final int byteMask = 255;
    private static final int utf16BomHighByte = 254;

    private static final Pattern backslashPattern = Pattern.compile("\\\\");
    private static final Pattern doubleSlashPattern = Pattern.compile("//");

    private FileUtils2() {
    }

    public static void trimFileTail(String filename, int tailLength) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel channel = null;

        try {
            File fd = new File(filename);
            inputStream = new FileInputStream(fd);
            // available() serves as the file length here: a 1000-byte file with tailLength 300
            // gives startPos 700, and bytes 700 to 999 are kept.
            int startPos = inputStream.available() - tailLength;

            // A file shorter than tailLength is left untouched.
            if (startPos < 0) {
                return; // Nothing to trim
            }

            channel = inputStream.getChannel();

            // The tail goes to a sibling ".tml" file, removed first if one is left over, which
            // then replaces the original.
            File dest = new File(filename + ".tml");
            if (dest.exists()) {
                dest.delete();
            }
            outputStream = new FileOutputStream(dest);
            channel.transferTo(startPos, tailLength, outputStream.getChannel());

            dest.renameTo(fd); // Old file is overwritten
        } finally {
            StreamUtils.closeQuietly(channel);
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
    }

    public static String formatSize(Resources resources, long size) {
        String result;

        if (size < kilobyte) {
            result = String.format("%s %s", size, resources.getString(StringResourceIds.bytes));
        } else if (size < megabyte) {
            // Integer division truncates: 1536 bytes show as 1 in the kilobyte unit, and 1048575
            // as 1023.
            result = String.format("%s %s", size / kilobyte, resources.getString(StringResourceIds.kb));
        } else {
            result = String.format("%s %s", size / megabyte, resources.getString(StringResourceIds.mb));
        }

        return result;
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static String ensureTrailingSeparator(String path) {
        String result = path;
        if (!result.endsWith(File.separator)) {
            result += File.separatorChar;
        }

        return result;
    }

    public static String normalizeSlashes(String pathName) {
        String result = backslashPattern.matcher(pathName).replaceAll("/");

        // One pass is not enough, since "///" becomes "//" after a single replaceAll, so the loop
        // repeats until no double slash remains; two backslashes in a row first become "//" and
        // then "/".
        while (doubleSlashPattern.matcher(result).find()) {
            result = doubleSlashPattern.matcher(result).replaceAll("/");
        }
        return result;
    }

    public static byte[] readBytes(String filename) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole file is buffered in memory, so the returned array is as large as the file.
        FileInputStream fin = new FileInputStream(filename);
        try {
            StreamUtils.copyStream(fin, baos);
            return baos.toByteArray();
        } finally {
            fin.close();
            baos.close();
        }
    }

    public static String joinPaths(String... paths) {
        StringBuilder result = new StringBuilder();
        // At least one path is required and the first must be non-empty, since charAt reads its
        // last character.
        result.append(paths[0]);

        for (int i = 1, n = paths.length; i < n; i++) {
            String path = paths[i];
            // A separator is added only when neither side supplies one: ("/data", "files",
            // "/x.txt") gives "/data/files/x.txt".
            if (result.charAt(result.length() - 1) != File.separatorChar && !path.startsWith(File.separator)) {
                result.append(File.separator);
            }

            result.append(path);
        }

        return result.toString();
    }

    public static String getExtension(String pathname) {
        String result = "";
        if (pathname.contains(".")) {
            // Text after the last dot: "a.tar.gz" gives "gz", and a name with no dot gives an
            // empty string.
            result = pathname.substring(pathname.lastIndexOf('.') + 1, pathname.length());
        }

        return result;
    }

    /**
     * Deletes the file if it exists.
     *
     * @param pathname - file to delete
     */
    public static void deleteFile(String pathname) {
        File fd = new File(pathname);
        if (fd.exists()) {
            fd.delete();
        }
    }

    /**
     * Detects encoding of source stream. Considers possibility of UTF-8 and BOM
     *
     * @param source data streams
     * @return name of detected encoding
     * @throws IOException if source can't be read
     */
    public static String detectEncoding(InputStream source) throws IOException {
        String result;
        try {
            // read() returns -1 past the end, so a stream shorter than two bytes matches neither
            // check and reports UTF-8.
            int b1 = source.read();
            int b2 = source.read();

            // Little-endian is tested first. A zero second byte after a nonzero first one, as
            // ASCII text encoded in UTF-16LE gives, counts like the FF FE mark.
            if (isUtf16LeBom(b1, b2)) {
                result = StreamUtils.utf16LeName;
            } else if (isUtf16BeBom(b1, b2)) {
                result = StreamUtils.utf16BeName;
            } else {
                result = StreamUtils.utf8Name;
            }
        } finally {
            // The caller's stream is closed even when reading fails.
            StreamUtils.closeQuietly(source);
        }

        return result;
    }

    /**
     * Detects encoding of source stream. Considers possibility of UTF-8 and BOM
     *
     * @param fileName data files name
     * @return name of detected encoding
     * @throws IOException if source can't be read
     */
    public static String getFileEncoding(String fileName) throws IOException {
        Preconditions.checkNotEmpty(fileName, "fileName parameter can't be null or empty.");
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            return detectEncoding(inputStream);

        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Clears content of given directory
     *
     * @param pathname - directory which content must be deleted
     */
    public static void clearDirectory(@NotNull final String pathname) {
        File fd = new File(pathname);
        if (fd.isDirectory()) {
            // Only the directory's children are deleted; the directory itself stays, and a
            // non-directory path is left alone.
            for (File s : fd.listFiles()) {
                deleteRecursively(s);
            }
        }
    }

    public static void deleteRecursively(@NotNull final String pathname) {
        deleteRecursively(new File(pathname));
    }

    public static void deleteRecursively(@NotNull final File file) {
        // Children are removed depth-first because File.delete does not remove a non-empty
        // directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be listed, and then only the delete
            // below is tried.
            if (null != children) {
                for (File s : children) {
                    deleteRecursively(s);
                }
            }
        }
        file.delete();
    }

    public static String tempFileName(String fileName) {
        return fileName + ".mrx.tmp";
    }

    private static boolean isUtf16BeBom(int b1, int b2) {
        // Big-endian is a zero first byte before a nonzero second one, or the FE FF mark. Two zero
        // bytes fit neither rule and fall to UTF-8.
        return b1 == 0 && b2 != 0 || b1 == utf16BomHighByte && b2 == byteMask;
    }

    private static boolean isUtf16LeBom(int b1, int b2) {
        return b1 != 0 && b2 == 0 || b1 == byteMask && b2 == utf16BomHighByte;
    }
}
