/*
 * Reports the device name held in the connection settings under Name. It is used for full
 * snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

public class DeviceNameItem implements SnapshotItem {

    public static final String KEY = "Name";

    private final ConnectionSettings connectionSettings;

    @Inject
    public DeviceNameItem(
            @NotNull ConnectionSettings connectionSettings
    ) {
        this.connectionSettings = connectionSettings;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // The setting is an optional value, and orNull turns an absent name into null. The empty
        // check below then skips it, so an unset or empty name adds no key.
        final String deviceName = connectionSettings.getDeviceName().orNull();
        if (!TextUtils.isEmpty(deviceName)) {
            snapshot.putString(KEY, deviceName);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
