/*
 * Opens and downloads content items for the library screens, reporting each failure as a toast.
 * Each call takes a new ContentFileHandler from the provider. A successful open marks the item
 * read in storage and broadcasts an unread count change. startDownload checks the connection state
 * first and tells the caller whether a download was scheduled.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.ActivityNotFoundException;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.FileNotFoundException;
import java.io.IOException;

import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachine;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.content.ContentFileHandler;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.toast.ToastNotifier;

import org.jetbrains.annotations.NotNull;

public class ContentLibraryHelper {
    private final Provider<ContentFileHandler> contentFileHandlerProvider;
    private final MessageBus messageBus;
    private final ContentStorage storage;
    private final ToastNotifier toastManager;
    private final LogDispatcher logger;
    private final StateMachine stateMachine;

    @Inject
    public ContentLibraryHelper(final Provider<ContentFileHandler> contentFileHandlerProvider, @NotNull final MessageBus messageBus,
                                final ContentStorage storage, @NotNull final ToastNotifier toastManager, @NotNull final LogDispatcher logger,
                                final StateMachine stateMachine){
        this.contentFileHandlerProvider = contentFileHandlerProvider;
        this.messageBus = messageBus;
        this.storage = storage;
        this.toastManager = toastManager;
        this.logger = logger;
        this.stateMachine = stateMachine;
    }

    /**
     * The read flag and the unread message follow only a successful open; both failure kinds show
     * the same no-association toast, and only the missing-activity case logs the file name.
     */
    public void openFile(final ContentItem contentItem) {
        ContentFileHandler contentFileHandler = contentFileHandlerProvider.get();
        try {
            contentFileHandler.open(contentItem);
            storage.setRead(contentItem.getId(), true);
            messageBus.sendMessage("net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED");
        } catch (ActivityNotFoundException e) {
            toastManager.showLong(StringResourceIds.cm_extension_has_no_association);
            logger.errorWithCause("ActivityNotFoundException. fileName:" + contentItem.getFile().getName(), e);
        } catch (IOException e) {
            toastManager.showLong(StringResourceIds.cm_extension_has_no_association);
            logger.errorWithCause("IOException", e);
        }
    }
    /**
     * Starts as scheduled and becomes false in any of four cases: not connected, handler returns
     * false (shown as not enough space), FileNotFoundException, or another IOException.
     */
    public boolean startDownload(final ContentItem contentItem) {
        boolean isDownloadScheduled = true;
        ContentFileHandler contentFileHandler = contentFileHandlerProvider.get();
        // With no connection the handler is taken from the provider but download is never called.
        if (stateMachine.getState() != ConnectionState.CONNECTED) {
            toastManager.showLong(StringResourceIds.cm_error_no_connection);
            isDownloadScheduled = false;
        } else {
            try {
                boolean result = contentFileHandler.download(contentItem, true);
                if (!result) {
                    toastManager.showLong(StringResourceIds.error_not_enough_space);
                    isDownloadScheduled = false;
                }
            } catch (FileNotFoundException e) {
                toastManager.showLong(StringResourceIds.cm_failed_to_download_file_deleted);
                isDownloadScheduled = false;
            } catch (IOException e) {
                toastManager.showLong(StringResourceIds.cm_failed_to_download);
                logger.errorWithCause("[ContentManagementFragment][startDownload] Failed", e);
                isDownloadScheduled = false;
            }
        }
        return isDownloadScheduled;
    }
}
