/*
 * Keeps the content downloads in progress, at most one entry per file id and version. The file
 * handler fills the list when it asks the server for a document, and the status listener updates
 * and removes entries as blocks arrive. Every method is synchronized on the manager, so add's
 * remove-then-insert and the lookups are atomic with respect to each other.
 */
package net.quaritor.mobicontrol.content;

import com.google.common.base.Optional;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * The content library downloads under way, from the request to the last block.
 */
@Singleton
public class ContentDownloadManager {
    /**
     * A plain list with a linear search; the entries are few, and add keeps their file id and
     * version pairs unique.
     */
    private final List<DownloadProgress> downloads = new ArrayList<DownloadProgress>();

    /**
     * Adds a download, in place of an earlier one of the same document version.
     */
    public synchronized void add(final DownloadProgress download) {
        // Removing first keeps one entry per file id and version. Without it, findDownload would
        // keep returning the stale entry, which sits earlier in the list.
        remove(download.getFileId(), download.getVersion());
        downloads.add(download);
    }

    public synchronized Optional<DownloadProgress> findDownload(final int fileId, final int version) {
        for (DownloadProgress download : downloads) {
            if (download.matches(fileId, version)) {
                return Optional.of(download);
            }
        }
        return Optional.absent();
    }

    /**
     * The download of a document version that has not finished yet.
     */
    public synchronized Optional<DownloadProgress> getDownloadProgress(final int fileId, final int version) {
        final Optional<DownloadProgress> download = findDownload(fileId, version);
        // A finished entry (state Downloaded) counts as absent, so callers see no progress for it
        // even while it stays in the list until it is removed.
        return download.isPresent() && download.get().getState() != DownloadState.Downloaded ? download : Optional.<DownloadProgress>absent();
    }

    /**
     * Downloads not finished yet.
     */
    public synchronized int getQueuedCount() {
        int queued = 0;
        for (DownloadProgress download : downloads) {
            if (download.getState() != DownloadState.Downloaded) {
                queued++;
            }
        }
        return queued;
    }

    public synchronized void remove(final int fileId, final int version) {
        // Removes by identity of the entry found, so an unknown file id and version is a no-op.
        final Optional<DownloadProgress> found = findDownload(fileId, version);
        if (found.isPresent()) {
            downloads.remove(found.get());
        }
    }

    public synchronized void clear() {
        downloads.clear();
    }
}
