/*
 * Checked exception declared by the controller's storage hooks; each constructor passes message
 * and cause straight to Exception.
 */
package net.quaritor.mobicontrol.encryption;

public class EncryptionException extends Exception {
    public EncryptionException(String detailMessage) {
        super(detailMessage);
    }

    public EncryptionException(String detailMessage, Throwable throwable){
        super(detailMessage, throwable);
    }

    public EncryptionException(Throwable throwable){
        super(throwable);
    }
}
