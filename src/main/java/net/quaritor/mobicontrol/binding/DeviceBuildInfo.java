/*
 * Static helpers that build a device identifier from two parts, joined as model_date. The model
 * name has a fixed vendor prefix removed. The date is three characters cut from the OS build
 * fingerprint.
 */
package net.quaritor.mobicontrol.binding;

import android.os.Build;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.DeviceInfo;

public final class DeviceBuildInfo {

    private static final String SAMSUNG_PREFIX = "SAMSUNG-";
    /**
     * Number of characters taken as the build date; a cut point earlier than this yields an empty
     * date.
     */
    private static final int DATE_LENGTH = 3;

    private DeviceBuildInfo() {}

    // strips the "SAMSUNG-" prefix from the model name
    public static String getModelName() {
        // Only an exact, case-sensitive prefix is stripped. For example, the prefix followed by
        // ABC gives ABC; any other model passes through unchanged.
        String model = DeviceInfo.getModel();
        if (model.startsWith(SAMSUNG_PREFIX)) {
            model = model.substring(SAMSUNG_PREFIX.length());
        }

        return model;
    }

    /**
     * For example, model ABC and date 123 give ABC_123, while an unreadable fingerprint gives
     * ABC_.
     */
    public static String getDeviceSignature(LogDispatcher logger) {
        return getModelName() + "_" + getOsBuildDate(logger);
    }

    public static String getOsBuildDate(LogDispatcher logger) {
        return extractBuildDate(logger, Build.FINGERPRINT);
    }

    // takes the characters right before the last ':' of the fingerprint (or its end)
    public static String extractBuildDate(LogDispatcher logger, String fingerprint) {

        // Example: x/y/z:1.2/ABC123:user has its last ':' at 16, so substring(13, 16) gives 123;
        // with no ':', the last three characters are used, so abcdef gives def.
        int last = fingerprint.lastIndexOf(':');
        if (last < 0) {
            last = fingerprint.length();
        }

        String result;
        // Short input such as ab: (cut at 2) or an empty string is logged and returns empty,
        // because substring would throw on a negative start.
        if (last < DATE_LENGTH) {
            logger.warningf("Unable to detect OS image build date, fingerprint is '%s'", fingerprint);
            result = "";
        } else {
            result = fingerprint.substring(last - DATE_LENGTH, last);
        }

        return result;
    }
}
