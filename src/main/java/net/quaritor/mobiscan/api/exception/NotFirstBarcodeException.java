/*
 * A SessionException that carries only a message; there is no constructor that takes a cause.
 */
package net.quaritor.mobiscan.api.exception;

/**
 * A configuration's barcodes were read without its first one, which opens the configuration.
 */
public class NotFirstBarcodeException extends SessionException {
    public NotFirstBarcodeException(String s) {
        super(s);
    }
}
