/*
 * Builds in-memory FolderInfo trees of a directory and uses them to delete folders or files whose
 * names match a pattern. listTree walks a directory whose path ends with a separator, so child
 * paths come from plain concatenation, and it descends into subfolders when recursive is true.
 * deleteRecursively and deleteMatchingIn first list a full tree and then act on that snapshot, so
 * entries created after the listing are not covered.
 */
package net.quaritor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.quaritor.message.FileInfo;

public class FileUtils2 {
    protected static FileHandle toFileHandle(String path) {
        return new FileHandle(path);
    }

    // Deletes the folder and its subfolders with their contents; fails if the folder itself holds files.
    public static void deleteRecursively(String path) throws IOException {

        // The trailing separator is required because listTree builds child paths by appending
        // names directly.
        FolderInfo ti = listTree(net.quaritor.mobicontrol.util.FileUtils2.ensureTrailingSeparator(path), true);

        // Only files directly in the folder count here: "a/x.txt" aborts before anything is
        // deleted, while "a/sub/x.txt" passes.
        if (!ti.getFiles().isEmpty())
            throw new IOException("Folder is not empty");

        for (FolderInfo folder : ti.getFolders()) {
            String fullPath = folder.getFullPath();
            // A subfolder is removed together with everything it contains.
            deleteFile(new File(fullPath));
        }

        File folderFile = new File(path);
        // A failed delete is tolerated if the folder is gone anyway.
        if (!folderFile.delete() && folderFile.exists())
            throw new IOException("Could not delete folder");
    }

    // Deletes an empty folder; fails if it still holds anything.
    public static void deleteDirectory(String path) throws IOException {
        // File.delete also returns false for a path that does not exist, so a missing folder
        // throws as well.
        if (!new File(path).delete())
            throw new IOException("Could not delete folder");
    }

    public static void deleteFile(File f) {
        net.quaritor.mobicontrol.util.FileUtils2.deleteRecursively(f);
    }

    public static void deleteMatchingIn(String path) throws IOException {
        // A bare name such as "x.log" has no parent, and then nothing is deleted.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            FolderInfo ti = listTree(net.quaritor.mobicontrol.util.FileUtils2.ensureTrailingSeparator(parent.getAbsolutePath()), true);
            // The tree covers the parent and every subfolder, so files matching the pattern are
            // deleted at every depth below the parent.
            ti.deleteMatching(path);
        }
    }

    // Collects the files and folders below the given path, which must end with a separator.
    public static FolderInfo listTree(String path, boolean recursive) throws IOException {

        FolderInfo ti = new FolderInfo(path);
        FileHandle pf = toFileHandle(path);
        // A missing path or a plain file yields an empty FolderInfo instead of an exception.
        if (pf.exists() && pf.isDirectory()) {
            List<String> list = pf.listNames();
            for (String childName : list) {
                // With path "/data/" and child "log.txt" this gives "/data/log.txt"; without the
                // trailing separator it would be "/datalog.txt".
                String fullPath = path + childName;
                // When not recursive, each subfolder is still recorded, as an empty FolderInfo
                // whose path ends with a separator.
                if (net.quaritor.mobicontrol.util.FileUtils2.isDirectory(fullPath))
                    ti.addFolder(recursive ? listTree(path + net.quaritor.mobicontrol.util.FileUtils2.ensureTrailingSeparator(childName), recursive) : new FolderInfo(path + net.quaritor.mobicontrol.util.FileUtils2.ensureTrailingSeparator(childName)));
                else
                    ti.addFile(FileInfo.fromPath(fullPath));
            }
        }
        return ti;
    }

    public static void deleteIfExists(String path) {
        File file = new File(path);
        // The delete result is ignored, so a non-empty directory stays in place silently.
        if (file.exists())
            file.delete();
    }
}
