/*
 * Moves file contents in fixed-size blocks between the device and the remote side. process routes
 * each non-ignored message by kind: a download block is written into the path of a known content
 * item, an upload request streams blocks read from a local file, and any other block goes to
 * ContentSaver as it is. A successful save broadcasts progress on the MessageBus as
 * BLOCK_TRANSFERRED with block counts, while a failed save sends the message back with an empty
 * payload and an error status. Disconnecting also resets the ContentSaver.
 */
package net.quaritor.message.handler;

import android.os.Bundle;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.quaritor.message.FileBlockMessage;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.storage.ContentSaveException;
import net.quaritor.message.storage.ContentSaver;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.annotation.VisibleForTesting;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FileUtils2;

public class FileBlockHandler extends MessageHandlerBase<FileBlockMessage> {
    public static final String KEY_TOTAL = "total";
    public static final String KEY_CURRENT = "current";
    public static final String KEY_STATE = "state";
    public static final String KEY_FILE_ID = "fileId";
    public static final String KEY_FILE_VERSION = "fileVersion";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_CURRENT_BLOCK = "current_block";
    public static final String KEY_TOTAL_BLOCKS = "total_blocks";
    /**
     * Upper bound on blocks sent for one upload request: with 20, at most 20 blocks go out before
     * the next request is needed.
     */
    private static final int MAX_RETRIES = 20;
    /**
     * A single send lasting this long or longer cuts the rest of the burst down to one final
     * block.
     */
    private static final int SLOW_SEND_MS = 1000;
    /**
     * Payload used for every error reply; the same instance is shared by all messages passing
     * through sendErrorResponse.
     */
    private static final WireBuffer EMPTY_BUFFER = new WireBuffer();

    private final LogDispatcher logger;
    private final FileSystem fileRenamer;
    private final ContentSaver contentSaver;
    private final ContentStorage fileRepository;
    private final MessageBus messageBus;

    @Inject
    public FileBlockHandler(final MessageChannel messageChannel,
                            final LogDispatcher logger,
                            final FileSystem fileRenamer,
                            final ContentSaver contentSaver,
                            final ContentStorage fileRepository,
                            final MessageBus messageBus) {
        super(messageChannel, logger);
        this.logger = logger;
        this.fileRenamer = fileRenamer;
        this.contentSaver = contentSaver;
        this.fileRepository = fileRepository;
        this.messageBus = messageBus;
    }

    @Override
    public void process(final FileBlockMessage message) throws MessageException {
        try {
            if (!message.isIgnored()) {
                // The download check runs first, so a download message is never treated as an
                // upload even if its upload flag bit is set.
                if (message.isDownload()) {
                    downloadContentBlock(message);
                } else if ((message.getFlags() & FileBlockMessage.FLAGS_UPLOAD) == FileBlockMessage.FLAGS_UPLOAD) {
                    uploadFileBlock(message);
                } else {
                    saveContentBlock(message);
                }
            }
        } catch (IOException e) {
            // Wrapped so callers only deal with MessageException.
            throw new MessageException(e);
        }
    }

    private void downloadContentBlock(final FileBlockMessage message)
            throws MessageException, IOException {
        int errorCode = 0;
        int fileId = message.getFileId();
        int fileVersion = message.getFileVersion();
        ContentItem contentItem = fileRepository.findItem(fileId, fileVersion);
        // A missing item is only logged; no reply and no progress event go out for that block.
        if(contentItem == null) {
            logger.errorf("[FileBlockHandler][contentBlockDownload] Could not find fileId [%d] version [%d] ", fileId, fileVersion);
        } else {
            String filePath = contentItem.getFilePath();
            File dest = new File(filePath);
            File dir = dest.getParentFile();
            // Parent directories and an empty destination file are created so the destination
            // exists before save is called.
            if (!dir.exists()) dir.mkdirs();
            if (!dest.exists()) dest.createNewFile();
            try {
                // The saver takes its target from the message, so the item's path must be set
                // before save.
                message.setFilePath(filePath);
                contentSaver.save(message);
            } catch (ContentSaveException e) {
                getLogger().errorWithCause("Failed to save file", e);
                errorCode = FileBlockMessage.STATUS_ERROR;
            }
            if (errorCode != 0) {
                sendErrorResponse(message, errorCode);
            } else {
                // Here the current block is the received index, and the total is estimated from
                // the item's size.
                blockTransferred(message, message.getBlockIndex(), contentItem.getSize());
            }
        }

    }

    /**
     * The content screens read the current block as an index (their last one is total_blocks - 1);
     * the installer's progress reads it as the count of blocks saved.
     */
    private void blockTransferred(final FileBlockMessage message, final long currentBlock, final long fileSize) {
        final Bundle extras = new Bundle();
        final long block = message.getBlockIndex();
        extras.putInt(KEY_FILE_ID, message.getFileId());
        extras.putInt(KEY_FILE_VERSION, message.getFileVersion());
        extras.putLong(KEY_CURRENT_BLOCK, currentBlock);
        // Non-last blocks take the ceiling of fileSize over BLOCK_SIZE but at least index + 2: a
        // 20000-byte item gives (20000 + 8191) / 8192 = 3, so block 0 reports max(3, 2) = 3. With
        // fileSize 0 the estimate is 0, so block 5 reports 7. On the last block the total is
        // exactly index + 1.
        extras.putLong(KEY_TOTAL_BLOCKS, message.isLastBlock() ? block + 1
                : Math.max((fileSize + BLOCK_SIZE - 1) / BLOCK_SIZE, block + 2));
        // KEY_CURRENT carries the byte count of this block's payload, not a block number.
        extras.putLong(KEY_CURRENT, message.getPayload().getSize());
        extras.putInt(KEY_STATE, message.isLastBlock() ? 1 : 0);
        messageBus.sendMessage(Message2.create(IntentActions.BLOCK_TRANSFERRED, "apply", extras));
    }

    private void sendErrorResponse(final FileBlockMessage message, final int errorCode)
            throws MessageException {
        // The incoming message is reused as the reply: its payload is emptied, the error status is
        // set, and dispatch prepares it as a reply before sending.
        message.setPayload(EMPTY_BUFFER);
        message.setBlockStatus(errorCode);
        dispatch(message);
    }

    @VisibleForTesting
    void saveContentBlock(final FileBlockMessage message) throws IOException, MessageException {
        int errorCode = 0;
        try {
            contentSaver.save(message);
        } catch (ContentSaveException e) {
            getLogger().errorWithCause("Failed to save file", e);
            errorCode = FileBlockMessage.STATUS_ERROR;
        }
        if (errorCode != 0) {
            sendErrorResponse(message, errorCode);
        } else {
            // Index + 1 is passed as the count of blocks saved, and size 0 makes the total fall
            // back to index + 2 until the last block.
            blockTransferred(message, message.getBlockIndex() + 1, 0);
        }
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        contentSaver.reset();
    }

    @VisibleForTesting
    void uploadFileBlock(final FileBlockMessage message) throws MessageException, IOException {
        String fileName = message.getFileName();
        // Option bit 2 makes the upload read from a ".mtx.tmp" copy of the file instead of the
        // file itself.
        if ((message.getOptions() & 2) != 0) {
            fileName += ".mtx.tmp";
        }

        getLogger().infof("[MC][fileBlockInfoMsgUpload] - fileName=%s", fileName);

        File fd = new File(fileName);
        // The copy is made only when block 0 is requested, replacing any earlier copy; later
        // blocks read that same copy. The case-insensitive comparison is true, and copying is
        // skipped, when no suffix was added.
        if (message.getBlockIndex() == 0) {
            if (message.getFileName().equalsIgnoreCase(fileName) == false) {
                File tmp = new File(message.getFileName());
                if (tmp.exists() && tmp.isFile()) {
                    if (fd.exists()) {
                        fd.delete();
                    }
                    fileRenamer.copyFile(message.getFileName(), fileName);
                }
            }
        }

        // Directory and missing-file requests return without sending any reply.
        if (fd.isDirectory()) {
            getLogger().info("Got file upload request for directory, ignore");
            return;
        }

        if (!fd.exists()) {
            getLogger().infof("File %s does not exist, we cannot upload it", fileName);
            return;
        }

        FileInputStream file = new FileInputStream(fileName);
        WireBuffer data = new WireBuffer();
        boolean cleanupNeeded = false;

        try {
            int currentBlock = message.getBlockIndex();
            // Computed in long so large indexes do not overflow int: block 300000 starts at byte
            // 2,457,600,000, past the int maximum.
            long offset = (long) BLOCK_SIZE * currentBlock;
            // Each pass decrements retries before sending, so starting from 20 the first 19 blocks
            // go out through send and the 20th through dispatch, which also prepares the reply;
            // after a slow send retries becomes 1, and the next pass is that final dispatch.
            int retries = MAX_RETRIES;
            int bytesRead, status = 0;
            int total_blocks;

            file.skip(offset);

            byte[] buffer = new byte[BLOCK_SIZE];
            // Blocks are sent one at a time. When a single send takes a second or more,
            // the kernel send buffer is considered full and only one more block is sent.
            while (retries-- > 0 && status == 0) {
                try {
                    bytesRead = file.read(buffer);
                    if (bytesRead < 0) {
                        bytesRead = 0;
                    }

                    // A short read marks the last block: a file of exactly 16384 bytes reads two
                    // full blocks, then a third pass reads nothing and sends an empty payload with
                    // the last status.
                    if (bytesRead < buffer.length) {
                        status = FileBlockMessage.STATUS_LAST;
                        if (fileName.endsWith(".mtx.tmp")) {
                            // The temp copy is deleted in the finally block, and only once its
                            // last block has been read.
                            cleanupNeeded = true;
                        }
                    }
                } catch (IOException e) {
                    bytesRead = 0;
                    // A read failure sends an empty block with the error status, and the loop then
                    // stops.
                    status = FileBlockMessage.STATUS_ERROR;
                }
                data.clear();
                data.writeBytes(buffer, 0, bytesRead);
                message.setPayload(data);
                message.setBlockStatus(status);
                // The message is reused for every block: its index is set to the current block,
                // and currentBlock advances for the next pass.
                total_blocks = currentBlock++;
                message.setBlockIndex(total_blocks);
                long sendStartTime = System.currentTimeMillis();
                if (retries > 0) {
                    send(message);
                } else {
                    dispatch(message);
                }
                // Checked only while more than one pass remains; setting retries to 1 leaves
                // exactly one more block, sent through dispatch.
                if (retries > 1 && System.currentTimeMillis() - sendStartTime >= SLOW_SEND_MS) {
                    retries = 1;
                }
            }

        } finally {
            // The stream is always closed, even when a send throws.
            file.close();
            if (cleanupNeeded) {
                FileUtils2.deleteFile(fileName);
            }
        }

    }
}
