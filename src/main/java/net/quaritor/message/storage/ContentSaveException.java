/*
 * Checked error that ContentSaver raises, either with its own message when the finished file
 * cannot be moved onto its target, or wrapping the IOException that stopped a write.
 */
package net.quaritor.message.storage;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A received file block could not be written.
 */
public class ContentSaveException extends MobiControlException {
    public ContentSaveException(String message) {
        super(message);
    }

    public ContentSaveException(Throwable cause) {
        super(cause);
    }
}
