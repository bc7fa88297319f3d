/*
 * Wraps java.io.File and Android's FileUtils behind the FileSystem interface, so callers read,
 * copy, create, list, delete and re-permission files through one injected object. Copies go
 * through copyFile, which first creates the destination's parent folders in ensureParentDir and
 * then streams the bytes in copyData. copyRecursively walks a tree and sends each non-directory
 * down that same path. The creation methods remove whatever already has the target name before
 * making a new entry.
 */
package net.quaritor.mobicontrol.storage2;

import android.os.FileUtils;
import android.os.Process;

import com.google.inject.Inject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import net.quaritor.FolderInfo;
import net.quaritor.message.FileInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.FilePermission;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.FileWrapper;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;

public class DefaultFileSystem implements FileSystem {

    /**
     * File.createTempFile rejects prefixes shorter than three characters; this one has four.
     */
    private static final String TEMP_PREFIX = "mobi";

    private final LogDispatcher log;

    @Inject
    public DefaultFileSystem(final LogDispatcher logDispatcher) {
        this.log = logDispatcher;
    }

    /**
     * Reads the whole file into memory one byte at a time through a buffered stream. read returns
     * -1 at end of file, so an empty file gives an empty array. If the file cannot be opened, the
     * FileInputStream constructor throws before the try, so there is nothing to close.
     */
    @Override
    public byte[] readBytes(final String path) throws IOException {

        ByteArrayOutputStream destMemoryStream = new ByteArrayOutputStream();
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(path));

        try {
            int aReadedByte;
            while ((aReadedByte = inputStream.read()) >= 0) {
                destMemoryStream.write(aReadedByte);
            }
        } finally {
            inputStream.close();
            destMemoryStream.close();
        }

        return destMemoryStream.toByteArray();
    }

    @Override
    public FileWrapper toFileHandle(final String filePath) {
        return new FileWrapper(new File(filePath));
    }

    @Override
    public File[] listFiles(final String path, final FilenameFilter filter) {
        // Passes on File.listFiles as it is, including null when the path is not a directory or
        // cannot be read.
        return new File(path).listFiles(filter);
    }

    @Override
    public void grantAccessRecursively(final String path) throws IOException {
        // The path is used exactly as given, spaces included. The mode is applied to this one
        // path only.
        final File targetFile = new File(path);
        grantPermissions(targetFile, FilePermission.RWXU_RWXG_RXO);
    }

    @Override
    public void copyFile(final String sourceFilePath, final String destinationFilePath)
            throws IOException {
        log.debugf("[DefaultFileSystem][copyFile] - begin - sourceFilePath: '%s', destinationFilePath: '%s'", sourceFilePath, destinationFilePath);
        // If the parent cannot be created this is only logged; the copy then throws when the
        // destination stream cannot be opened.
        ensureParentDir(destinationFilePath);
        // A failed copy throws, so callers do not take a missing copy for a made one.
        copyData(sourceFilePath, destinationFilePath);
        log.debug("[DefaultFileSystem][copyFile] - end");
    }

    /**
     * Returns an empty directory named subDirName: any existing entry of that name is removed
     * first with deleteRecursively. Plain mkdir is enough because parent was just checked to
     * exist. A missing or non-directory parent gives FileNotFoundException, and a failed mkdir
     * gives IOException.
     */
    @Override
    public File createSubdirectory(final File parent, final String subDirName)
            throws IOException {
        if (parent.exists() && parent.isDirectory()) {
            File subdirHandle = new File(parent, subDirName);
            if (subdirHandle.exists()) {
                deleteRecursively(subdirHandle);
            }
            boolean result = subdirHandle.mkdir();
            if (!result) {
                throw new IOException("Creation of directory failed.");
            }
            return subdirHandle;
        }
        throw new FileNotFoundException("Directory doesn't exist or is not a directory.");
    }

    @Override
    public File createSubdirectory(final String pathToParentFile, final String subDirName)
            throws IOException {
        return createSubdirectory(new File(pathToParentFile), subDirName);
    }

    /**
     * Any existing entry is deleted without checking the result. If it survives, for example as a
     * non-empty directory, createNewFile returns false and an IOException is thrown.
     */
    @Override
    public File createFile(final File parent, final String fileName) throws IOException {
        if (parent.exists() && parent.isDirectory()) {
            File fileHandle = new File(parent, fileName);
            if (fileHandle.exists()) {
                fileHandle.delete();
            }
            boolean result = fileHandle.createNewFile();
            if (!result) {
                throw new IOException("Creation of directory failed");
            }
            return fileHandle;
        }
        throw new FileNotFoundException("Directory doesn't exist or is not a directory");
    }

    @Override
    public File createFile(final String pathToParentFile, final String fileName) throws IOException {
        return createFile(new File(pathToParentFile), fileName);
    }

    /**
     * Mirrors source into destination depth first. Missing directories are made with mkdirs,
     * existing ones are reused, and files are copied through copyFile, which overwrites an
     * existing target. For example, /a/b/c.txt copied from /a to /dest creates /dest/b and writes
     * /dest/b/c.txt.
     */
    @Override
    public void copyRecursively(final File source, final File destination)
            throws IOException {
        if (source.isDirectory()) {
            if (!destination.exists()) {
                if (!destination.mkdirs()) {
                    throw new IOException(String.format("Cannot create folder '%s'", destination));
                }
            }
            for (String child : source.list()) {
                copyRecursively(new File(source, child), new File(destination, child));
            }
        } else {
            copyFile(source.getPath(), destination.getPath());
        }
    }

    /**
     * Children go before the directory itself because File.delete refuses non-empty directories.
     * Delete results are ignored, so nothing reports what was left behind.
     */
    @Override
    public void deleteRecursively(final File dir) {
        if (dir.exists()) {
            // null when dir is a plain file or cannot be listed
            final File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            }
            dir.delete();
        }
    }

    @Override
    public String getCanonicalPath(final String filePath) throws IOException {
        return new File(filePath).getCanonicalPath();
    }

    /**
     * A missing path, a plain file or an unlistable directory gives an empty FolderInfo, not an
     * error. Child paths are plain concatenation, so treeRoot should end with a separator. With
     * "/sdcard/" and child "docs", the file path is "/sdcard/docs" and the subfolder root is
     * "/sdcard/docs/", which keeps the separator for the next level.
     */
    @Override
    public FolderInfo listFileTree(final String treeRoot, final boolean recursive) throws IOException {
        FolderInfo folderInfo = new FolderInfo(treeRoot);

        File currentFile = new File(treeRoot);
        if (!currentFile.exists() || !currentFile.isDirectory())
            return folderInfo;

        String[] names = currentFile.list();
        if (names == null)
            return folderInfo;
        for (String theName : names) {
            String filePath = treeRoot + theName;
            if (FileUtils2.isDirectory(filePath)) {
                if (recursive) {
                    folderInfo.addFolder(listFileTree(treeRoot + FileUtils2.ensureTrailingSeparator(theName), recursive));
                } else {
                    folderInfo.addFolder(new FolderInfo(treeRoot + FileUtils2.ensureTrailingSeparator(theName)));
                }
            } else {
                folderInfo.addFile(FileInfo.fromPath(filePath));
            }
        }

        return folderInfo;
    }

    /**
     * Passing -1 for uid and gid leaves ownership alone. setPermissions returns 0 on success and
     * an errno value otherwise, so true means the mode was applied.
     */
    @Override
    public boolean grantPermissions(@NotNull final File path, @NotNull final FilePermission newPermission) {
        log.debugf("[%s][grantPermissions] - new permission %s", getTag(), newPermission);
        final int permission = newPermission.getPermission();
        final String filePath = path.getAbsolutePath();
        log.debugf("[%s][grantPermissions] - chmod %d %s", getTag(), permission, filePath);
        return 0 == FileUtils.setPermissions(filePath, permission, -1, -1);
    }

    @Override
    public boolean setOwnerByName(@NotNull final File path, @NotNull final String systemUserName) {
        // The user id and the group id are both looked up from the same name.
        final int userId = Process.getUidForName(systemUserName);
        final int groupId = Process.getGidForName(systemUserName);
        return chown(path.getAbsolutePath(), userId, groupId);
    }

    @Override
    public boolean chown(final String path, final int userId, final int groupId) {
        log.debugf("[%s][grantPermissions] chown %d:%d '%s'", getTag(), userId, groupId, path);
        return 0 == FileUtils.setPermissions(path, -1, userId, groupId);
    }

    /**
     * A null suffix makes File.createTempFile use ".tmp". The directory must already exist, or an
     * IOException is thrown.
     */
    @Override
    public File createTempFile(final String dir) throws IOException {
        return File.createTempFile(TEMP_PREFIX, null, new File(dir));
    }

    private void ensureParentDir(final String path) {
        final File sourcePath = new File(path);
        // A bare file name has no parent, so there is nothing to create.
        if (sourcePath.getParentFile() == null) return;
        if (!sourcePath.getParentFile().exists()) {
            log.debugf("[DefaultFileSystem][createDestinationDir] - target file parent folder doesn't exist - '%s' - creating", sourcePath.getParentFile());
            if (!sourcePath.getParentFile().mkdirs()) {
                log.errorf("[DefaultFileSystem][createDestinationDir] - failed to create parent folder - '%s'", sourcePath.getParentFile());
            }
        }
    }

    private void copyData(final String sourceFilePath, final String destinationFilePath) throws IOException {
        log.debugf("[%s][copyData] - begin - sourceFilePath: '%s', destinationFilePath: '%s'", getTag(), sourceFilePath, destinationFilePath);
        // The streams are declared as null outside the try so that the finally block can reach
        // whichever of them was opened.
        BufferedInputStream inputStream = null;
        BufferedOutputStream destinationStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(sourceFilePath));
            destinationStream = new BufferedOutputStream(new FileOutputStream(destinationFilePath));
            StreamUtils.copyStream(inputStream, destinationStream);
        } catch (IOException e) {
            // The error is passed on, and both streams are closed even if opening the
            // destination failed.
            log.errorf("[%s][copyData] - failed - %s", getTag(), e);
            throw e;
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(destinationStream);
        }
        log.debugf("[%s][copyData] - end", getTag());
    }

    private String getTag() {
        return getClass().getSimpleName();
    }
}
