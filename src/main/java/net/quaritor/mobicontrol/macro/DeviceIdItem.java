/*
 * Expands %deviceid% to the device ID from the connection settings, which is read again on every
 * replacement.
 */
package net.quaritor.mobicontrol.macro;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionSettings;

/**
 * <p>
 *     {@code %deviceid%} The Device ID
 * </p>
 */
public class DeviceIdItem extends MacroItem {

    private final ConnectionSettings connectionSettings;

    @Inject
    DeviceIdItem(final ConnectionSettings connectionSettings) {
        super("deviceid");
        this.connectionSettings = connectionSettings;
    }

    @Override
    public String value() {
        final Optional<String> deviceId = connectionSettings.getDeviceId();
        // If no device ID is stored, the macro becomes the literal text N/A, not an empty string.
        return deviceId.isPresent() ? deviceId.get() : "N/A";
    }

}
