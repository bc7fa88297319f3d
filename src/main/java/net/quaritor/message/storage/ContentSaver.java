/*
 * Receives FileBlockMessage blocks and keeps one open stream, and the path it belongs to, between
 * calls. save and reset are synchronized because both touch that shared pair. A block opens a new
 * stream when it is block 0 or names a path other than the open one. The last block closes the
 * stream and moves the temporary file onto the target.
 */
package net.quaritor.message.storage;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.FileBlockMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.FileUtils2;

/**
 * Writes the blocks of the files the server sends. A file grows in a temporary file beside its
 * target and replaces the target when its last block arrives. Block 0 starts the file again; a later
 * block for a file that is not open is appended to what the temporary file holds.
 */
@Singleton
public class ContentSaver {
    private final LogDispatcher logger;
    private String currentPath;
    private OutputStream output;

    @Inject
    public ContentSaver(LogDispatcher logger) {
        this.logger = logger;
    }

    public synchronized void save(FileBlockMessage message) throws ContentSaveException {
        final String path = message.getFilePath();
        final File temp = new File(FileUtils2.tempFileName(path));
        try {
            // Take blocks 0, 1 and 2 of one path: only block 0 opens a stream, and it truncates
            // the temporary file. If a block of another path arrives between them, the first
            // stream is closed, and a later block of the first path reopens its temporary file for
            // appending.
            if (message.getBlockIndex() == 0 || !path.equals(currentPath)) {
                close();
                temp.getParentFile().mkdirs();
                output = new FileOutputStream(temp, message.getBlockIndex() != 0);
                currentPath = path;
            }
            final WireBuffer data = message.getPayload();
            // Only the first getLimit() bytes of the payload's array are written.
            output.write(data.getArray(), 0, data.getLimit());
            if (message.isLastBlock()) {
                close();
                final File target = new File(path);
                // By operator precedence this fails when an existing target cannot be deleted, and
                // then the rename is skipped. It also fails when the rename itself fails.
                if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                    throw new ContentSaveException("Cannot move the received file to " + path);
                }
                logger.infof("[ContentSaver][save] received %s", path);
            }
        } catch (IOException e) {
            // Any write or open error closes the stream and deletes the partial temporary file
            // before the error is wrapped.
            reset();
            throw new ContentSaveException(e);
        }
    }

    /**
     * Drops the file being received, for example when the connection ends.
     */
    public synchronized void reset() {
        // Read before close, because close clears currentPath.
        final String path = currentPath;
        close();
        if (path != null) {
            FileUtils2.deleteFile(FileUtils2.tempFileName(path));
        }
    }

    private void close() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                logger.warningWithCause("[ContentSaver][close] failed", e);
            }
        }
        output = null;
        currentPath = null;
    }
}
