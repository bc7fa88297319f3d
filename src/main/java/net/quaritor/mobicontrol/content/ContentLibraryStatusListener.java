/*
 * Receives bus messages for saved blocks, connection changes, library updates and device
 * readiness. It turns them into download progress updates and, when a screen callback is set, into
 * calls on it. Block messages update the matching download entry; on completion the stored item is
 * marked downloaded with its local size and date, and the entry is dropped. A disconnect clears
 * every pending download. The callback field is volatile and read once per message.
 */
package net.quaritor.mobicontrol.content;

import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Date;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibraryCallback;
import net.quaritor.statemachine.ConnectionState;

import org.jetbrains.annotations.Nullable;

/**
 * Follows the content library downloads (the blocks saved), the connection, the library's news and
 * the end of a sync, and tells the library screen, when one is shown. A download ends with its last
 * block: the document is then marked downloaded.
 */
@Singleton
@Subscribe({
        @ActionFilter("net.quaritor.mobicontrol.block_transfered"),
        @ActionFilter("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"),
        @ActionFilter(ContentUpdateConstants.CONTENT_UPDATE_INFO_ACTION),
        @ActionFilter("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY")})
public class ContentLibraryStatusListener implements MessageReceiver {
    private final ContentStorage storage;
    private final ContentDownloadManager downloadManager;
    private final LogDispatcher logger;
    // Null while no library screen is attached; every use checks for null.
    private volatile ContentLibraryCallback listener;

    @Inject
    public ContentLibraryStatusListener(final ContentStorage storage, final ContentDownloadManager downloadManager, final LogDispatcher logger) {
        this.storage = storage;
        this.downloadManager = downloadManager;
        this.logger = logger;
    }

    public void setListener(@Nullable final ContentLibraryCallback listener) {
        this.listener = listener;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // Read once into a local, so a concurrent setListener(null) cannot turn a checked callback
        // into null before it is used.
        final ContentLibraryCallback callback = listener;
        if (message.isDestination("net.quaritor.mobicontrol.block_transfered")) {
            blockReceived(message.getExtras(), callback);
        } else if (message.isDestination("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED")) {
            if (message.isAction(ConnectionState.DISCONNECTED.name())) {
                // Every pending download is forgotten on disconnect, whether or not a screen is
                // listening.
                downloadManager.clear();
                if (callback != null) {
                    callback.onDisconnect();
                }
            } else if (message.isAction(ConnectionState.CONNECTED.name()) && callback != null) {
                callback.onConnect();
            }
        } else if (callback != null && message.isDestination(ContentUpdateConstants.CONTENT_UPDATE_INFO_ACTION)) {
            // Reached only with a callback; without one, library updates need no handling here.
            callback.updateListView();
        } else if (callback != null) {
            // Given the four subscribed filters and the branches above, only the device ready
            // action ends here.
            callback.syncEnd();
        }
    }

    private void blockReceived(final Bundle extras, @Nullable final ContentLibraryCallback callback) {
        final int fileId = extras.getInt("fileId");
        final int version = extras.getInt("fileVersion");
        final Optional<DownloadProgress> download = downloadManager.findDownload(fileId, version);
        // Blocks of a file not registered with the manager are ignored, so neither progress nor
        // completion is recorded for it.
        if (!download.isPresent()) {
            return;
        }
        final long block = extras.getLong("current_block");
        download.get().setBlockNumber(block);
        // Block numbers count from 0: total_blocks 10 makes the last block number 9.
        download.get().setLastBlockNumber(extras.getLong("total_blocks") - 1);
        if (callback != null) {
            callback.blockReceived(fileId, version, block, extras.getLong("total_blocks"), extras.getLong("current"));
        }
        // When state is 1 the download counts as complete, and the storage is updated even if no
        // screen is attached.
        if (extras.getInt("state") == 1) {
            final ContentItem item = storage.findItem(fileId, version);
            if (item != null) {
                item.setDownloaded(true);
                // The stored size becomes the real file length, replacing the size the server
                // announced.
                item.setFileSize(item.getLocalSize());
                item.setDownloadDate(new Date());
                storage.updateItem(item);
            }
            // item may be null when the library no longer holds this version; the entry is removed
            // either way, and the log shows null.
            downloadManager.remove(fileId, version);
            logger.infof("[ContentLibraryStatusListener][blockReceived] downloaded %s", item);
        }
    }
}
