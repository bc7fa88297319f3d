/*
 * Turns the battery broadcast's raw level and scale into a percentage once, in fromIntent. It
 * keeps that percentage with the charging status as an immutable value.
 */
package net.quaritor.mobicontrol.hardware;

import android.content.Intent;
import android.os.BatteryManager;

import org.jetbrains.annotations.NotNull;

/**
 * The battery's state, as the sticky battery broadcast reports it.
 */
public final class BatteryStatus {
    private final int level;
    private final int status;

    private BatteryStatus(final int level, final int status) {
        this.level = level;
        this.status = status;
    }

    /**
     * @param intent the {@link Intent#ACTION_BATTERY_CHANGED} broadcast
     */
    @NotNull
    public static BatteryStatus fromIntent(@NotNull final Intent intent) {
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The percent is an integer and is truncated: level 45 of scale 50 gives 90, and level 2
        // of scale 3 gives 66. A scale of 0 or below leaves the raw level as it is, and a missing
        // scale counts as 100.
        return new BatteryStatus(scale > 0 ? level * 100 / scale : level,
                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
    }

    /**
     * @return the charge in percent
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return one of the BatteryManager.BATTERY_STATUS_* values
     */
    public int getStatus() {
        return status;
    }
}
