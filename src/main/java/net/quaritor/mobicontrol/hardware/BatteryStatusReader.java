/*
 * Reads the current battery state on demand from the sticky ACTION_BATTERY_CHANGED broadcast and
 * converts it with BatteryStatus.fromIntent.
 */
package net.quaritor.mobicontrol.hardware;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.Preconditions;

public class BatteryStatusReader {
    private final Context context;

    @Inject
    public BatteryStatusReader(Context context) {
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        this.context = context;
    }

    public Optional<BatteryStatus> getBatteryStatus() {
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // intent, or null if none exists; null becomes an absent Optional.
        final Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return batteryIntent == null ? Optional.<BatteryStatus>absent() :
                Optional.of(BatteryStatus.fromIntent(batteryIntent));
    }
}
