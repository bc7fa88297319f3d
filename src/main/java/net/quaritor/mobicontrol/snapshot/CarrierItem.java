/*
 * Stores the carrier name reported by telephony under Carrier. It is left out of partial
 * snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add Carrier property
 */
public class CarrierItem implements SnapshotItem {

    public static final String KEY = "Carrier";

    private final TelephonyInfo telephony;

    @Inject
    public CarrierItem(
            TelephonyInfo telephony) {
        this.telephony = telephony;
    }

    @Override
    public void add(ParameterMap snapshot) {
        String carrier = telephony.getCarrierName();
        // A null or empty name is stored as an empty string, so the Carrier key is always present
        // in a full snapshot.
        if (TextUtils.isEmpty(carrier)) {
            snapshot.putString(KEY, "");
        } else {
            snapshot.putString(KEY, carrier);
        }

    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
