/*
 * Handles each content message from the server. It saves the announced document through the
 * storage and posts two bus messages so screens refresh the list and the unread count. It then
 * requests the document at once, unless it is on demand or already downloaded.
 */
package net.quaritor.mobicontrol.content;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;

import net.quaritor.message.StatusCommMessage;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;

/**
 * Handles the content library news of the server (type 80): stores the announced document and
 * asks for it at once unless it is downloaded on demand.
 */
public class ContentHandler extends MessageHandlerBase<StatusCommMessage> {
    private final ContentStorage storage;
    /**
     * Obtained through a Provider on each use, so the file handler is only fetched when a request
     * is actually made.
     */
    private final Provider<ContentFileHandler> fileHandler;
    private final MessageBus messageBus;

    @Inject
    public ContentHandler(final MessageChannel messageChannel, final LogDispatcher logger, final ContentStorage storage,
                          final Provider<ContentFileHandler> fileHandler, final MessageBus messageBus) {
        super(messageChannel, logger);
        this.storage = storage;
        this.fileHandler = fileHandler;
        this.messageBus = messageBus;
    }

    @Override
    public void process(final StatusCommMessage message) throws MessageException {
        // saveItem updates the existing row when this file id and version are already stored. A
        // repeated announcement therefore keeps its downloaded flag and is not requested again.
        final ContentItem item = storage.saveItem(message.getParameters());
        getLogger().infof("[ContentHandler][process] new content %s", item);
        // Both notifications go out before the download request, so the list shows the new item
        // even if the request fails.
        messageBus.sendMessageSilently(Message2.create(ContentUpdateConstants.CONTENT_UPDATE_INFO_ACTION));
        messageBus.sendMessageSilently(Message2.create("net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED"));
        if (!item.isOnDemand() && !item.isDownloaded()) {
            try {
                fileHandler.get().download(item, false);
            } catch (IOException e) {
                getLogger().errorWithCause("[ContentHandler][process] cannot request " + item, e);
            }
        }
    }

    @Override
    public String toString() {
        return "ContentHandler{}";
    }
}
