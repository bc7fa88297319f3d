/*
 * Decides whether the running device is missing from the KnownDevice list. It compares the
 * device's model and OS version, ignoring case, against each entry.
 */
package net.quaritor.mobicontrol.encryption;

import java.util.Arrays;

import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.DeviceInfo;

/**
 * Checks whether the current device is absent from the known device list.
 */
public final class DeviceUnlistedCheck {

    private DeviceUnlistedCheck() {
    }

    public static boolean isUnlisted() {

        // The result is negated, so true means no entry matched. Each entry is cast to KnownDevice
        // before matching.
        return !FluentIterable.from(Arrays.asList(KnownDevice.values())).anyMatch(new Function2() {
            @Override
            public Boolean f(final Object input) {
                return matchesModelAndVersion((KnownDevice) input);
            }

            public Boolean matchesModelAndVersion(final KnownDevice device) {
                // Both model and version must match. For example, a listed model with a different
                // OS version does not count as a match.
                return device.getModel().equalsIgnoreCase(DeviceInfo.getModel())
                        && device.getVersion().equalsIgnoreCase(DeviceInfo.getOsVersion());
            }
        });
    }
}
