/*
 * Represents one directory node: its path, the FileInfo entries directly inside it, and child
 * FolderInfo nodes, which together form a tree filled through addFile and addFolder. getFiles and
 * getFolders return the live lists, so callers can change the tree through them. deleteMatching
 * walks the tree depth first and deletes each file that a NameFilter built from one path accepts.
 */
package net.quaritor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.message.FileInfo;

public class FolderInfo {

    /**
     * Direct children only; deeper entries live in the nested FolderInfo objects.
     */
    private final List<FileInfo> files = new ArrayList<>();
    private final List<FolderInfo> folders = new ArrayList<>();
    /**
     * Kept exactly as given; when built by listTree it ends with a separator.
     */
    private final String path;

    public FolderInfo(String path) {
        this.path = path;
    }

    public String getName() {
        // File drops a trailing separator, so "/data/logs/" gives "logs".
        return new File(path).getName();
    }

    public String getFullPath() {
        return path;
    }

    @Override
    public String toString() {
        // Lists direct children only, each followed by a comma, e.g. "FolderInfo:logs,
        // folders:/data/logs/old/,, files:a.txt,".
        StringBuffer b = new StringBuffer();
        b.append("FolderInfo:").append(getName());
        if (!folders.isEmpty()) {
            b.append(", folders:");
            for (FolderInfo fi : folders) {
                b.append(fi.path).append(',');
            }
        }
        if (!files.isEmpty()) {
            b.append(", files:");
            for (FileInfo fi : files) {
                b.append(fi.getName());
                b.append(',');
            }
        }
        return b.toString();
    }

    public void addFolder(FolderInfo fi) {
        folders.add(fi);
    }

    public void addFile(FileInfo fi) {
        files.add(fi);
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public List<FolderInfo> getFolders() {
        return folders;
    }

    public void clear() {
        files.clear();
        folders.clear();
    }

    public int size() {
        // Counts direct children only, not all descendants.
        return files.size() + folders.size();
    }

    // Deletes the files of this tree that match the name pattern of the given path.
    public void deleteMatching(String path) {
        // One filter is built from the full path and reused at every level of the tree.
        NameFilter filter = new NameFilter(path);
        for (FileInfo fi : getFiles()) {
            // The directory argument is always the pattern path's parent, not this folder; the
            // name argument is the file's full path.
            if (filter.accept(new File(path).getParentFile(), fi.getPath())) {
                // Delete failures are ignored, and this folder's files are handled before its
                // subfolders.
                new File(fi.getPath()).delete();
            }
        }
        for (FolderInfo fo : folders) {
            fo.deleteMatching(path);
        }
    }
}
