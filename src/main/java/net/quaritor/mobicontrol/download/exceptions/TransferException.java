/*
 * Signals an I/O failure during the transfer; it is built from a cause, with or without a message.
 */
package net.quaritor.mobicontrol.download.exceptions;

/**
 * The transfer failed on the way (I/O error).
 */
public class TransferException extends DownloadException {

    public TransferException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public TransferException(final Throwable cause) {
        super(cause);
    }
}
