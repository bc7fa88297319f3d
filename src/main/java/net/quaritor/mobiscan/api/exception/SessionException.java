/*
 * ScanException subtype; MobiscanManagerImpl.addBarcode throws it when no session has the given
 * id.
 */
package net.quaritor.mobiscan.api.exception;

public class SessionException extends ScanException {
    public SessionException(String s) {
        super(s);
    }

    public SessionException(Throwable throwable) {
        super(throwable);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
