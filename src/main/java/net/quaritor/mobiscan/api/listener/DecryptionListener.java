/*
 * Callbacks from decryptConfig: start first, then success or error.
 */
package net.quaritor.mobiscan.api.listener;

public interface DecryptionListener {
    void onDecryptStart(String sessionId);

    void onDecryptError(String sessionId, Throwable t);

    void onDecryptSuccess(String sessionId);
}
