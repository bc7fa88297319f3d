package net.quaritor.mobicontrol.util;

import java.io.File;
import java.io.IOException;

import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

public class FileCopier {

    private final FileSystem fileSystem;

    private final PatternFileFilter filter;

    private final String sourcePath;
    private final String destPath;
    /**
     * Regex that source names must match; it is ".*" for a directory source.
     */
    private final String sourceNamePattern;
    /**
     * Target file name for a single-file copy; null selects the recursive directory copy.
     */
    private final String destNamePattern;

    public FileCopier(String source, String destination, FileSystem fileSystem) throws IOException {

        this.fileSystem = fileSystem;

        FileWrapper sourceFile = fileSystem.toFileHandle(source);
        FileWrapper destFile = fileSystem.toFileHandle(destination);

        // A directory source copies everything in it. Otherwise the last path part becomes the
        // pattern within the parent folder, for example "a*" turns into "a.*".
        if (sourceFile.isDirectory()) {
            this.sourcePath = source;
            this.sourceNamePattern = ".*";
        } else {
            this.sourcePath = sourceFile.getParent();
            this.sourceNamePattern = globToRegex(sourceFile.getName());
        }

        if (!sourceFile.isDirectory() && isPlainName(sourceFile.getName())) {

            // The destination counts as a folder if it already is one or ends with the separator,
            // even if it does not exist yet.
            boolean destDir = destFile.exists() && destFile.isDirectory()
                    || destination.endsWith(File.separator);

            if (destDir) {
                // copy to specified directory
                this.destNamePattern = this.sourceNamePattern;
                this.destPath = destination;
            } else {
                // Otherwise the last part of the destination is the new file name, so copying x
                // into out/y writes out/y.
                this.destPath = destFile.getParent();
                this.destNamePattern = destFile.getName();
            }
        } else {
            // Directory sources and wildcards keep the destination as the root folder and set no
            // name, which makes copy recurse.
            this.destPath = destination;
            this.destNamePattern = null;
        }

        validate();

        this.filter = new PatternFileFilter(sourceNamePattern);
    }

    private static void ensureDirectory(FileWrapper folder) throws IOException {
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                throw new IOException(String.format("Cannot create folder '%s'", folder.getAbsolutePath()));
            }
        }
    }

    private static boolean isPlainName(String name) {
        return !name.contains("*") && !name.contains("?");
    }

    private static String globToRegex(String glob) {
        return glob.replaceAll("\\.", "\\.").replaceAll("\\?", ".").replaceAll("\\*", ".*");
    }

    public void copy() throws IOException {
        if (destNamePattern == null) {
            copyDirectory(sourcePath, destPath);
        } else {
            copyMatching();
        }
    }

    private void copyMatching() throws IOException {
        ensureDirectory(fileSystem.toFileHandle(destPath));
        // For a plain name the pattern is the file name itself, so these joins form ordinary
        // source and destination paths.
        fileSystem.copyFile(Joiner.on(File.separator).join(sourcePath, sourceNamePattern),
            Joiner.on(File.separator).join(destPath, destNamePattern));
    }

    private void copyDirectory(String sourcePath, String destPath) throws IOException {
        FileWrapper sourceFolder = fileSystem.toFileHandle(sourcePath);
        // The filter passes every subdirectory, so the tree is mirrored and the name pattern is
        // applied at every depth.
        FileWrapper[] files = sourceFolder.listFiles(filter);
        if (files != null) {
            for (FileWrapper file : files) {
                if (file.isDirectory()) {
                    ensureDirectory(fileSystem.toFileHandle(Joiner.on(File.separator).join(destPath, file.getName())));
                    copyDirectory(file.getAbsolutePath(), Joiner.on(File.separator).join(destPath, file.getName()));
                } else {
                    String sourceFile = Joiner.on(File.separator).join(sourcePath, file.getName());
                    String destFile = Joiner.on(File.separator).join(destPath, file.getName());
                    fileSystem.copyFile(sourceFile, destFile);
                }
            }
        }
    }

    private void validate() throws IOException {
        // A null parent, as for a source given as a bare name, fails here rather than later.
        if (sourcePath == null) {
            throw new IOException("Incorrect source directory");
        }

        if (destPath == null) {
            throw new IOException("Incorrect destination directory");
        }

        FileWrapper sourceFolder = fileSystem.toFileHandle(sourcePath);
        FileWrapper destFolder = fileSystem.toFileHandle(destPath);

        if (!sourceFolder.exists()) {
            throw new IOException(String.format("Source folder '%s' does not exist", sourcePath));
        }

        if (isPlainName(destPath) && isPlainName(sourceNamePattern)) {
            // Create parent folder for destination file (keeping it last part
            // being single name)
            destFolder.getParentFile().mkdirs();
        }

        if (isPlainName(sourceNamePattern)) {
            // If copying single file into a directory, make sure the directory exists
            if (destFolder.isDirectory()) {
                destFolder.mkdirs();
            }
        }

        // A wildcard source cannot go into a destination that already exists as a regular file.
        if (!isPlainName(sourceNamePattern) && isPlainName(destPath)) {
            // Destination directory should not be a file (for multi file copy)
            if (destFolder.exists()) {
                if (destFolder.isFile()) {
                    throw new IOException("Cannot copy multiple files into single destination");
                }
            }
        }
    }
}
