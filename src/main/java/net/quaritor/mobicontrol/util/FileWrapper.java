/*
 * Wraps a java.io.File and passes each call straight to it. Parents and listings come back
 * wrapped, so callers can stay on FileWrapper, and getFile exposes the underlying File when it is
 * needed.
 */
package net.quaritor.mobicontrol.util;

import java.io.File;
import java.io.FilenameFilter;

import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public class FileWrapper {
    /**
     * A shared zero-length array, used as the type template for toArray.
     */
    public static final FileWrapper[] EMPTY_ARRAY = new FileWrapper[0];
    private final File file;

    public FileWrapper(File file) {
        this.file = file;
    }

    public boolean delete() {
        return file.delete();
    }

    public boolean exists() {
        return file.exists();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public String getParent() {
        return file.getParent();
    }

    public FileWrapper getParentFile() {
        // A new wrapper is created on each call, around whatever File.getParentFile returns.
        return new FileWrapper(file.getParentFile());
    }

    public String getPath() {
        return file.getPath();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public FileWrapper[] listFiles(FilenameFilter filter) {
        // Lists the entries that the filter accepts and wraps each one; EMPTY_ARRAY only supplies
        // the element type for toArray.
        return FluentIterable.of(file.listFiles(filter)).transform(new Function2<FileWrapper, File>() {
            @Override
            public FileWrapper f(File o) {
                return wrap(o);
            }

            public FileWrapper wrap(File file1) {
                return new FileWrapper(file1);
            }
        }).toArray(EMPTY_ARRAY);
    }

    public boolean mkdir() {
        return file.mkdir();
    }

    public boolean mkdirs() {
        return file.mkdirs();
    }

    /**
     * Takes a plain File as the target, not a FileWrapper.
     */
    public boolean renameTo(File dest) {
        return this.file.renameTo(dest);
    }

    public File getFile() {
        return this.file;
    }
}
