/*
 * Each method makes one TelephonyManager ICC lock call and writes its boolean result to the info
 * log. Any RuntimeException is caught and logged with its cause. No method returns or throws
 * anything, so callers learn the outcome only from the log.
 */
package net.quaritor.mobicontrol.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Locks the SIM card with a PIN, changes the PIN and removes the lock, through the platform's SIM
 * lock calls (a system app's right). A refused call is logged.
 */
public class SimLockService {
    private final TelephonyManager telephonyManager;
    private final LogDispatcher logger;

    @Inject
    public SimLockService(@NotNull final Context context, @NotNull final LogDispatcher logger) {
        // The TelephonyManager is looked up once here and reused by all three methods.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.logger = logger;
    }

    public void setSimLock(@NotNull final String pin) {
        try {
            // The boolean from setIccLockEnabled(true, pin) is only formatted into the log line. A
            // false result is never passed back to the caller.
            logger.infof("[SimLockService][setSimLock] result: %s", telephonyManager.setIccLockEnabled(true, pin));
        } catch (RuntimeException e) {
            logger.errorWithCause("[SimLockService][setSimLock] Failed to lock the SIM card", e);
        }
    }

    public void changeSimLock(@NotNull final String oldPin, @NotNull final String newPin) {
        try {
            // changeIccLockPin takes the current PIN first and the new one second. Its result,
            // true or false, is logged the same way as the lock calls.
            logger.infof("[SimLockService][changeSimLock] result: %s", telephonyManager.changeIccLockPin(oldPin, newPin));
        } catch (RuntimeException e) {
            logger.errorWithCause("[SimLockService][changeSimLock] Failed to change the SIM PIN", e);
        }
    }

    public void removeSimLock(@NotNull final String pin) {
        try {
            // Unlocking reuses setIccLockEnabled with false, and it needs the PIN that is
            // currently set.
            logger.infof("[SimLockService][removeSimLock] result: %s", telephonyManager.setIccLockEnabled(false, pin));
        } catch (RuntimeException e) {
            logger.errorWithCause("[SimLockService][removeSimLock] Failed to unlock the SIM card", e);
        }
    }
}
