/*
 * Gives the document details screen a narrow view of the storage and the download manager. It
 * offers lookups by row id or by file id and version, marking an item read, a check for a running
 * download, and old version cleanup.
 */
package net.quaritor.mobicontrol.content;

import com.google.inject.Inject;

/**
 * What the document details screen does with a document.
 */
public class ContentLibraryService {
    private final ContentStorage storage;
    private final ContentDownloadManager downloadManager;

    @Inject
    public ContentLibraryService(final ContentStorage storage, final ContentDownloadManager downloadManager) {
        this.storage = storage;
        this.downloadManager = downloadManager;
    }

    public ContentItem getItem(final long id) {
        return storage.getItem(id);
    }

    public ContentItem getItem(final int fileId, final int version) {
        return storage.findItem(fileId, version);
    }

    public void markAsViewed(final ContentItem item) {
        storage.setRead(item.getId(), true);
    }

    public boolean isDownloading(final ContentItem item) {
        // True only for an entry that has not reached the Downloaded state.
        return downloadManager.getDownloadProgress(item.getFileId(), item.getVersion()).isPresent();
    }

    public boolean hasOldVersions(final ContentItem item) {
        // Every stored version counts, the latest included, so more than one means older versions
        // exist.
        return storage.getVersions(item.getFileId()).size() > 1;
    }

    public void deleteOldVersions(final ContentItem item) {
        storage.deleteOldVersions(item.getFileId());
    }
}
