/*
 * Signals that no downloader handles the URL's scheme; it takes only a message.
 */
package net.quaritor.mobicontrol.download.exceptions;

/**
 * No downloader for the URL's scheme.
 */
public class UnsupportedProtocolException extends DownloadException {

    public UnsupportedProtocolException(final String message) {
        super(message);
    }
}
