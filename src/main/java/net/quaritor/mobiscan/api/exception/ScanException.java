/*
 * Checked, so every step that declares it forces its callers to handle the failure. The
 * constructors mirror Exception's, so a lower-level cause such as a JSON or cipher error can be
 * wrapped.
 */
package net.quaritor.mobiscan.api.exception;

/**
 * Root of the scanning API's checked exceptions, for example a barcode that fails validation.
 */
public class ScanException extends Exception {

    public ScanException(final String message) {
        super(message);
    }

    public ScanException(final Throwable cause) {
        super(cause);
    }

    public ScanException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
