/*
 * Adds the hardware device ID under ID. It is part of partial snapshots as well as full ones.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add device ID.
 */
public class DeviceIdItem implements SnapshotItem {

    public static final String KEY = "ID";

    private final HardwareInfo processor;

    @Inject
    public DeviceIdItem(
            HardwareInfo processor) {
        this.processor = processor;
    }

    @Override
    public void add(ParameterMap snapshot) {
        final String deviceId = processor.getDeviceId();
        // Unlike CarrierItem, a null or empty ID leaves the key out entirely rather than storing
        // an empty string.
        if (!TextUtils.isEmpty(deviceId)) {
            snapshot.putString(KEY, deviceId);
        }

    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
