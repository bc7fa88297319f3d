/*
 * Snapshot item that adds the device serial number from HardwareInfo to the snapshot parameters.
 * It declares itself not needed for partial snapshots.
 */
package net.quaritor.mobicontrol.serialnumber;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;

public class SerialNumberInfoProvider implements SnapshotItem {

    public static final String SERIAL_NUMBER_KEY = "SerialNumber";

    private final HardwareInfo hardwareInfo;

    @Inject
    public SerialNumberInfoProvider(HardwareInfo hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public void add(ParameterMap parameters) {
        String serialNumber = hardwareInfo.getSerialNumber();
        // TextUtils.isEmpty treats null and "" alike, so nothing is stored in those cases. A
        // whitespace-only value passes and is stored as "" after trimming.
        if(!TextUtils.isEmpty(serialNumber)) {
            parameters.putString(SERIAL_NUMBER_KEY, serialNumber.trim());
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        // Always false, so this item reports itself as not needed for partial snapshots.
        return false;
    }
}
