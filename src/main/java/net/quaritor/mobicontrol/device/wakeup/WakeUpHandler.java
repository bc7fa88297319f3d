package net.quaritor.mobicontrol.device.wakeup;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Wake-up handler that wakes the device up and holds
 * a wake lock for a given amount of time.
 */
@Permissions({
        // userActivity needs the system-level DEVICE_POWER permission; acquiring and releasing the
        // lock needs WAKE_LOCK.
        @ApiSpec(name = "android.permission.DEVICE_POWER", visibility = ApiVisibility.System, targetClass = PowerManager.class),
        @ApiSpec(name = "android.permission.WAKE_LOCK", visibility = ApiVisibility.Public, targetClass = PowerManager.WakeLock.class)
})
public final class WakeUpHandler {

    private final PowerManager powerManager;
    private final PowerManager.WakeLock wakeLock;
    private final LogDispatcher log;

    // Private, so instances come only from create, which rejects a null manager or lock.
    private WakeUpHandler(@NotNull final PowerManager powerManager,
                          @NotNull final PowerManager.WakeLock wakeLock,
                          @NotNull final LogDispatcher logger) {
        this.powerManager = powerManager;
        this.wakeLock = wakeLock;
        this.log = logger;
    }

    /**
     * @param context application context.
     * @param log object used to log various messages.
     * @return instance of {@link WakeUpHandler}.
     * @throws WakeUpException when cannot instantiate wake up handler object.
     */
    public static WakeUpHandler create(final Context context,
                                       final LogDispatcher log) throws WakeUpException {

        PowerManager powerManager;
        PowerManager.WakeLock wakeLock;
        // Any runtime failure from the service lookup or from lock creation is rethrown as
        // WakeUpException with the cause attached.
        try {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // full wake lock that turns the screen on when acquired and keeps it on briefly after release
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE,
                    WakeUpHandler.class.getCanonicalName() + ".full");
        } catch (RuntimeException e) {
            throw new WakeUpException("Failed to instantiate object", e);
        }

        if (powerManager == null) {
            throw new WakeUpException("Failed to instantiate object, PowerManager is null");
        }

        if (wakeLock == null) {
            throw new WakeUpException("Failed to instantiate object, PowerManager.WakeLock is null");
        }

        return new WakeUpHandler(powerManager, wakeLock, log);
    }

    /**
     * Forcibly wake up device and hold the wake up lock.
     *
     * @param timeout maximum amount of time to hold the wake lock
     */
    synchronized void wakeUp(final long timeout) throws WakeUpException {
        // wakeUp and release are synchronized on this handler, so an acquire cannot interleave
        // with a release.
        log.debug("[WakeUpHandler] Waking up device now & acquiring lock");
        try {

            // The timed acquire releases itself after timeout ms. A later release may then find
            // the lock no longer held, and it only logs a warning.
            wakeLock.acquire(timeout);

            // extend user activity to allow screen to go to full brightness for some time
            powerManager.userActivity(SystemClock.uptimeMillis(), true);

        } catch (RuntimeException e) {
            throw new WakeUpException("Failed to wake up device", e);
        }
    }

    /**
     * Release wake-up lock if held.
     */
    synchronized void release() throws WakeUpException {
        log.debug("[WakeUpHandler] Releasing lock!");
        try {
            // Releasing a reference-counted wake lock that is not held throws, so the held state
            // is checked first.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            } else {
                log.warning("[WakeUpHandler] Lock was already released!");
            }
        } catch (RuntimeException e) {
            throw new WakeUpException("Failed to release wake lock", e);
        }
    }
}
