package net.quaritor.mobicontrol.certificate;

/**
 * Thrown if a client certificate cannot be loaded, exported or stored, or the signatures of a
 * calling application cannot be read.
 */
public class CallerVerificationException extends Exception {
    /**
     * Only a cause is taken; the message becomes the cause's toString().
     */
    public CallerVerificationException(final Throwable throwable) {
        super(throwable);
    }
}
