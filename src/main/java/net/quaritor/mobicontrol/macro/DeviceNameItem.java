/*
 * Expands %devicename% to the device name held in the connection settings, which is read at each
 * replacement.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionSettings;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * %devicename%
 * </p>
 * <p>
 * Get the Configuration DeviceName Properties String value
 * </p>
 */
public class DeviceNameItem extends MacroItem {
    private final ConnectionSettings connectionSettings;

    @Inject
    public DeviceNameItem(@NotNull final ConnectionSettings connectionSettings) {
        super("devicename");
        this.connectionSettings = connectionSettings;
    }

    @Override
    public String value() {
        // An absent name gives null, and MacroItem.replace turns null into an empty string, so
        // %devicename% is simply removed.
        return connectionSettings.getDeviceName().orNull();
    }
}
