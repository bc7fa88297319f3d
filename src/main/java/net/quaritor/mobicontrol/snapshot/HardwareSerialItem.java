/*
 * Reads the ro.serialno system property and stores it under HardwareSerial. It is used for full
 * snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.util.SystemProperties2;

public class HardwareSerialItem implements SnapshotItem {

    public static final String KEY = "HardwareSerial";

    @Override
    public void add(ParameterMap snapshot) {
        // The item has no injected dependencies and reads the system property helper directly. A
        // missing or empty property adds no key.
        String serialNo = SystemProperties2.getSystemProperty("ro.serialno");
        if (!TextUtils.isEmpty(serialNo)) {
            snapshot.putString(KEY, serialNo);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
