/*
 * Contract for scan sessions, each keyed by a session id string, that gather configuration
 * barcodes and turn them into tasks. As the implementation uses it, the order is: get a session id
 * for a mode, then add barcodes until the raw config is complete. Next, decrypt it with a password
 * when isPasswordRequired says so, and finally read the decoded tasks.
 */
package net.quaritor.mobiscan.api;

import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobiscan.api.exception.ScanException;
import net.quaritor.mobiscan.api.listener.DecryptionListener;
import net.quaritor.mobiscan.api.mode.ScanMode;

import org.jetbrains.annotations.NotNull;

public interface MobiscanManager {
    String getSessionIdForMode(ScanMode mode);

    void clearSessions();

    void openSession(String sessionId);

    void decryptConfig(String sessionId, String password, @NotNull DecryptionListener decryptionListener);

    void setSessionMode(String sessionId, ScanMode mode);

    boolean isMatchingBarcode(String sessionId, String barcode);

    int addBarcode(String sessionId, String barcode) throws ScanException;

    String getActiveSessionId();

    boolean isValidBarcode(String barcode);

    boolean isRawConfigComplete(String sessionId);

    boolean hasRawConfig(String sessionId);

    int getBarcodeCount(String sessionId);

    List<Integer> getBarcodeIndexes(String sessionId);

    boolean hasDecodedConfig(String sessionId);

    Collection<Task> getDecodedItems(String sessionId);

    boolean isPasswordRequired(String sessionId);

    Optional<ScanMode> getSessionMode(String sessionId);
}
