package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionSettings;

/**
 * <p>
 * %mcdevicename%
 * </p>
 * <p>
 * Get the Configuration device name String value
 * </p>
 */
public class McDeviceNameItem extends MacroItem {

    private final ConnectionSettings connectionSettings;

    @Inject
    public McDeviceNameItem(final ConnectionSettings connectionSettings) {
        super("mcdevicename");
        this.connectionSettings = connectionSettings;
    }

    @Override
    public String value() {
        // Reads the same device name as %devicename%; when it is absent, null is returned and
        // replace expands it to empty.
        return connectionSettings.getDeviceName().orNull();
    }
}
