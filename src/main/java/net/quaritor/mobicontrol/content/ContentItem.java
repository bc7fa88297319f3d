/*
 * Holds one row of the content library table, for a document version or a folder, as plain fields
 * that the storage fills directly. It derives display values from those fields: a title that falls
 * back to the file name, a version label that falls back to the number, the expiry state from
 * notAfter, and categories split from a comma-separated label string. The setters cover what a
 * finished download changes before the storage writes it back.
 */
package net.quaritor.mobicontrol.content;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of the content library: a document version the server announced, or a folder of its
 * virtual path. Documents are saved under their system path once downloaded.
 */
public class ContentItem {
    /**
     * Bit of the content attributes: the document opens by itself once downloaded on request.
     */
    public static final int ATTR_AUTO_OPEN = 1;
    /**
     * A document expires soon when it has less than this left.
     */
    static final long EXPIRING_PERIOD = 7L * 24 * 60 * 60 * 1000;

    /**
     * Row id in the table; updates and deletes are keyed on it.
     */
    long id;
    int fileId;
    long parentId;
    boolean folder;
    String path = "";
    String filePath = "";
    int version;
    /**
     * Defaults to true, so an item built outside the storage counts as the latest version.
     */
    boolean latest = true;
    String title = "";
    /**
     * Stored as the read status; isNew is its negation.
     */
    boolean read;
    boolean downloaded;
    boolean onDemand;
    String fileName = "";
    String versionLabel = "";
    int attributes;
    long notBefore;
    /**
     * Millisecond time; 0 means no end date in isExpired and isExpiring.
     */
    long notAfter;
    long lastModifiedDate;
    long downloadDate;
    long creationDate;
    String description = "";
    /**
     * The size the server announced, replaced by the local file length when a download completes.
     */
    long size;
    /**
     * Comma-separated categories as stored; getCategory splits them.
     */
    String labels = "";

    public long getId() {
        return id;
    }

    public int getFileId() {
        return fileId;
    }

    /**
     * The id of the folder that holds the item, 0 for the root.
     */
    public long getParentId() {
        return parentId;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * The virtual path: the folder that holds a document, or the folder itself.
     */
    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    public File getFile() {
        // A new File on each call, built from the system path that saveItem assigned.
        return new File(filePath);
    }

    public int getVersion() {
        return version;
    }

    public String getVersionLabel() {
        // An empty label with version 3 shows "3".
        return TextUtils.isEmpty(versionLabel) ? String.valueOf(version) : versionLabel;
    }

    public String getTitle() {
        // Falls back to the file name when the friendly name is empty, so search and name sorting
        // work on the file name too.
        return TextUtils.isEmpty(title) ? fileName : title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNew() {
        return !read;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(final boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    public boolean isAutoOpen() {
        // Bit test: attributes 5 has bit 1 set, so auto open is true; attributes 4 gives false.
        return (attributes & ATTR_AUTO_OPEN) != 0;
    }

    public long getNotBefore() {
        return notBefore;
    }

    public long getNotAfter() {
        return notAfter;
    }

    public boolean isExpired() {
        // 0 means no end date; otherwise the item is expired once its end time is in the past.
        return notAfter > 0 && notAfter < System.currentTimeMillis();
    }

    public boolean isExpiring() {
        // Not yet expired and less than seven days left: an end three days ahead is expiring, one
        // ten days ahead is not.
        return notAfter > 0 && !isExpired() && notAfter - System.currentTimeMillis() < EXPIRING_PERIOD;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * When the server announced this version.
     */
    public long getCreationDate() {
        return creationDate;
    }

    public void setDownloadDate(final Date date) {
        // Kept as milliseconds; a null date throws a NullPointerException.
        downloadDate = date.getTime();
    }

    public long getSize() {
        return size;
    }

    public void setFileSize(final long size) {
        this.size = size;
    }

    /**
     * The size of the downloaded file, 0 while there is none.
     */
    public long getLocalSize() {
        // File.length gives 0 when the file does not exist, so this is 0 before a download and
        // after its file is deleted.
        return getFile().length();
    }

    /**
     * The categories (labels) the server gave the document.
     */
    @NotNull
    public List<String> getCategory() {
        final List<String> categories = new ArrayList<String>();
        // Splits on commas and drops blank parts: " a, ,b" gives [a, b], and an empty string gives
        // an empty list.
        for (String label : Arrays.asList(labels.split(","))) {
            if (!label.trim().isEmpty()) {
                categories.add(label.trim());
            }
        }
        return categories;
    }

    @Override
    public String toString() {
        return "ContentItem{id=" + id + ", fileId=" + fileId + ", version=" + version + ", title=" + getTitle()
                + ", folder=" + folder + ", path=" + path + ", downloaded=" + downloaded + '}';
    }
}
