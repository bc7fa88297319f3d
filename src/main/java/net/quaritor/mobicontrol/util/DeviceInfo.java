package net.quaritor.mobicontrol.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceInfo {
    private static final String specialModel = "Dolphin 70e Black";
    private static final String unknownValue = "unknown";

    private static final int patchPart = 3;
    private static final int minorPart = 2;
    private static final int majorPart = 1;

    private static final Pattern leadingDigitsPattern = Pattern.compile("^[\\d]+");

    private DeviceInfo() {
    }

    public static int getMajorVersion() {
        return parseVersionPart(majorPart);
    }

    public static int getMinorVersion() {
        return parseVersionPart(minorPart);
    }

    public static int getPatchVersion() {
        // A release with fewer parts, such as "5.0", gives 0. Any other failure to read the part
        // is caught here, returning 0.
        int result = 0;
        try {
            result = parseVersionPart(patchPart);
        } catch (Exception e) {
            // Do nothing
        }

        return result;
    }

    public static String getManufacturer() {
        String result = Build.MANUFACTURER;
        // BRAND is used instead when the model equals specialModel or MANUFACTURER reports
        // "unknown", both ignoring case.
        if (specialModel.equalsIgnoreCase(getModel()) || unknownValue.equalsIgnoreCase(result)) {
            result = Build.BRAND;
        }

        return result;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * versionPart is a 1-based index into the dot-separated release string: "4.0.3" gives major 4,
     * minor 0, patch 3. A part with trailing non-digits uses its leading digits, so "1b" gives 1,
     * and a part the string does not have gives 0, so "15" has minor 0.
     */
    private static int parseVersionPart(int versionPart) {
        int result;

        String[] versionParts = Build.VERSION.RELEASE.split("\\.");
        final String stringResult = versionPart <= versionParts.length ? versionParts[versionPart - 1] : "0";
        if (TextUtils.isDigitsOnly(stringResult)) {
            result = Integer.valueOf(stringResult);
        } else {
            Matcher digitsMatcher = leadingDigitsPattern.matcher(stringResult);
            result = digitsMatcher.find() ? Integer.valueOf(digitsMatcher.group()) : 0;
        }

        return result;
    }
}
