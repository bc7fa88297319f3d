/*
 * Reports whether telephony says the device is roaming, as the integer 1 or 0 under InRoaming. It
 * is used for full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add InRoaming information: 1 / 0
 */
public class InRoamingItem implements SnapshotItem {

    public static final String KEY = "InRoaming";

    private final TelephonyInfo telephony;

    @Inject
    public InRoamingItem(
            TelephonyInfo telephony) {
        this.telephony = telephony;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // The boolean is converted to an int, so the key always carries 0 or 1 and never a true or
        // false value.
        snapshot.putInt(KEY, telephony.isRoaming() ? 1 : 0);
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
