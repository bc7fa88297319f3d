/*
 * Opens a downloaded document through a view intent and requests documents from the server. A
 * request first checks that the storage still lists the version and that the content folder has
 * room for its announced size. It then registers a DownloadProgress with the download manager and
 * sends a status message carrying the file id and version. The status listener later follows the
 * returned blocks through that entry. If the send fails, the entry is removed again, so the
 * manager keeps no download that was never asked for.
 */
package net.quaritor.mobicontrol.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.quaritor.message.StatusCommMessage;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * Opens downloaded documents in the application that shows their type, and asks the server for
 * documents: a content message (type 80) with the file id and version, which the server answers
 * with the file's blocks.
 */
public class ContentFileHandler {
    private final Context context;
    private final ContentStorage storage;
    private final ContentDownloadManager downloadManager;
    private final MessageChannel channel;
    private final Environment2 environment;
    private final LogDispatcher logger;

    @Inject
    public ContentFileHandler(final Context context, final ContentStorage storage, final ContentDownloadManager downloadManager,
                              final MessageChannel channel, final Environment2 environment, final LogDispatcher logger) {
        this.context = context;
        this.storage = storage;
        this.downloadManager = downloadManager;
        this.channel = channel;
        this.environment = environment;
        this.logger = logger;
    }

    /**
     * Shows the downloaded document; ActivityNotFoundException when no application shows its type.
     */
    public void open(final ContentItem item) throws IOException {
        final File file = item.getFile();
        // A missing file, or a path that names a folder, is reported before any intent is built.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypeIcons.getExtension(file.getName()));
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // The context here need not be an activity, and starting an activity from a non-activity
        // context requires the new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the server for the document. False when there is no room for it;
     * FileNotFoundException when the library no longer has it.
     */
    public boolean download(final ContentItem item, final boolean openAfterDownload) throws IOException {
        // Checks against the storage, not the passed item, so an item deleted since it was listed
        // is refused.
        if (storage.findItem(item.getFileId(), item.getVersion()) == null) {
            throw new FileNotFoundException(item.getTitle());
        }
        final File folder = new File(environment.getContentMgmtPath());
        // The mkdirs result is ignored; it only makes the folder exist before the free space check
        // queries its path.
        folder.mkdirs();
        if (!environment.hasFreeSpace(folder.getPath(), item.getSize())) {
            return false;
        }
        // Registered before sending, so the entry already exists when the first block arrives. add
        // replaces any earlier entry of the same version.
        downloadManager.add(new DownloadProgress(item, openAfterDownload));
        final StatusCommMessage request = new StatusCommMessage(logger);
        request.getParameters().putInt(ContentMetadataKeys.FILE_ID, item.getFileId());
        request.getParameters().putInt(ContentMetadataKeys.FILE_VERSION, item.getVersion());
        if (!channel.sendMessage(request)) {
            // Undoes the registration so a failed request leaves no queued download behind.
            downloadManager.remove(item.getFileId(), item.getVersion());
            throw new IOException("No connection to the server");
        }
        logger.debugf("[ContentFileHandler][download] requested %s", item);
        return true;
    }

    /**
     * Asks for each document; false as soon as one has no room.
     */
    public boolean downloadFiles(final List<ContentItem> items, final boolean openAfterDownload) throws IOException {
        for (ContentItem item : items) {
            // Stops at the first item without room; items before it stay requested. An IOException
            // from any item propagates the same way, leaving earlier requests in place.
            if (!download(item, openAfterDownload)) {
                return false;
            }
        }
        return true;
    }
}
