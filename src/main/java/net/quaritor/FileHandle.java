/*
 * Wraps one java.io.File, built from a path that must not be null, and forwards most calls to it.
 * It adds a few conversions on the way: a null directory listing becomes an empty list, an integer
 * mode picks overwrite or append, and free space comes from Android's StatFs. The wrapped file
 * never changes after construction; getParent returns a new handle rather than moving this one.
 */
package net.quaritor;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class FileHandle {
    /**
     * Shared empty arrays used in place of the null that File.list and File.listFiles return when
     * the path is not a readable directory.
     */
    public static final String[] EMPTY_STRINGS = {};
    public static final File[] EMPTY_FILES = {};

    private final File file;

    public FileHandle(String fileName) {
        Preconditions.checkNotNull(fileName, "fileName parameter can't be null.");
        // The path is not checked for existence; a relative path resolves against the process
        // working directory.
        file = new File(fileName);
    }

    public FileHandle getParent() {
        // File.getParent returns null for a path with no parent, such as "a.txt", and that null
        // then reaches the constructor's null check.
        return new FileHandle(file.getParent());
    }

    public boolean canWrite() {
        return file.canWrite();
    }

    public boolean canRead() {
        return file.canRead();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    // Only a true value has an effect: the file is then made read-only.
    public void setReadOnly(boolean param) {
        if (param) {
            file.setReadOnly();
        }
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public long getLastModified() {
        // File.lastModified returns 0 when the file is missing or cannot be read.
        return file.lastModified();
    }

    public int getLength() {
        // The cast keeps only the low 32 bits, so a 3 GiB file (3221225472 bytes) comes back as
        // -1073741824.
        return (int) file.length();
    }

    @NotNull
    public List<String> listNames() {
        final String[] ret = file.list();
        // Arrays.asList gives a fixed-size list backed by the array, so add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(ret == null ? EMPTY_STRINGS : ret);
    }

    @NotNull
    public List<File> listFiles() {
        final File[] files = file.listFiles();
        return Arrays.asList(files == null ? EMPTY_FILES : files);
    }

    public boolean createNewFile() throws IOException {
        // Returns false rather than throwing when the file already exists.
        return file.createNewFile();
    }

    // Mode 0 overwrites the file, any other mode appends to it.
    public OutputStream openOutputStream(int mode) throws IOException {
        // Both branches create the file if it is missing; ModeCodes.VALUE_1 and VALUE_2 both take
        // the append branch.
        return mode == ModeCodes.VALUE_0 ? new FileOutputStream(file) : new FileOutputStream(file, true);
    }

    public boolean delete() {
        return file.delete();
    }

    public long getAvailableSpace() {
        StatFs stat = new StatFs(file.getAbsolutePath());
        // Both factors are widened before multiplying, because 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, beyond the int range.
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    public void truncate(int offset) {
        // Opening in append mode keeps the stream from emptying the file before the channel cuts
        // it to offset. An offset at or past the current size leaves the file unchanged. The
        // stream also creates the file if it is missing. A failure is only logged, so callers
        // cannot detect it.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.getChannel().truncate(offset);
        } catch (IOException e) {
            Log.e("agent", "truncate failed", e);
        }
    }

    public void mkdir() {
        // The boolean result is dropped, and File.mkdir creates no missing parent folders.
        file.mkdir();
    }

    public boolean exists() {
        return file.exists();
    }
}
