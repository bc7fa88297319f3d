/*
 * Declares the file operations the app uses: reading, copying, creating, listing, deleting, and
 * changing mode or owner. DefaultFileSystem implements it with java.io.File and Android's
 * FileUtils.
 */
package net.quaritor.mobicontrol.storage2;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import net.quaritor.FolderInfo;
import net.quaritor.mobicontrol.util.FilePermission;
import net.quaritor.mobicontrol.util.FileWrapper;

public interface FileSystem {

    /**
     * In DefaultFileSystem this is File.listFiles, so callers must handle null for a missing or
     * unreadable directory.
     */
    File[] listFiles(String path, FilenameFilter filter);

    FileWrapper toFileHandle(String filePath);

    void grantAccessRecursively(String path) throws IOException;

    void copyFile(String sourceFilePath, String destinationFilePath)
            throws IOException;

    File createSubdirectory(File parent, String subDirName)
            throws IOException;

    File createSubdirectory(String pathToParentFile, String subDirName)
            throws IOException;

    File createFile(File parent, String fileName) throws IOException;

    File createFile(String pathToParentFile, String fileName)
            throws IOException;

    void copyRecursively(File sourceDir, File destinationDir)
            throws IOException;

    void deleteRecursively(File dir);

    String getCanonicalPath(String filePath) throws IOException;

    byte[] readBytes(String path) throws IOException;

    FolderInfo listFileTree(String path, boolean recursive) throws IOException;

    /**
     * These three report failure by returning false instead of throwing.
     */
    boolean grantPermissions(File path, FilePermission permission);

    boolean setOwnerByName(File path, String systemUserName);

    boolean chown(String path, int userId, int groupId);

    File createTempFile(String dir) throws IOException;

}
