/*
 * Compares an installed version string with a supplied one and reports true only when the
 * installed version ranks higher. Null inputs and an installed version of "Varies with device"
 * give false. If either string has no digit at all, the two are compared lexicographically.
 * Otherwise both are stripped to digits and dots, split on dots into integers and compared part by
 * part.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.util.SafeParsers;

public final class PackageUpgradeHelper {
    public static final String VARIES_WITH_DEVICE = "Varies with device";

    private static final String REGEX_NON_DIGIT_AND_DOT = "[^\\d\\.]+";
    private static final String REGEX_NON_DIGIT = "[^\\d]+";
    private static final String REGEX_DOT = "\\.";
    private static final String EMPTY = "";

    private PackageUpgradeHelper() {
    }

    public static boolean isAnUpgradeCase(final String installedPackageVersion, final String suppliedPackageVersion) {
        if (isAnExceptionCase(installedPackageVersion, suppliedPackageVersion)) {
            return false;
        }

        if (!hasDigitalVersion(installedPackageVersion) || !hasDigitalVersion(suppliedPackageVersion)) {
            // Example: "beta" against "alpha" has no digits, so plain String.compareTo decides,
            // and it gives true because 'b' sorts after 'a'.
            return (installedPackageVersion.compareTo(suppliedPackageVersion) > 0);
        }

        // Stripping turns "4.1.1-rc2" into "4.1.12", because the digit in the suffix stays and
        // joins the last part.
        final String cleanedInstalledPackageVersion = removeNonDigitAndDotCharacters(installedPackageVersion);
        final String cleanedSuppliedPackageVersion = removeNonDigitAndDotCharacters(suppliedPackageVersion);

        return compareVersionsDigits(cleanedInstalledPackageVersion, cleanedSuppliedPackageVersion);
    }

    @ApiMarker
    static boolean isAnExceptionCase(final String installedPackageVersion, final String suppliedPackageVersion) {
        return (suppliedPackageVersion == null) || (installedPackageVersion == null) ||
                (installedPackageVersion.equalsIgnoreCase(VARIES_WITH_DEVICE));
    }

    @ApiMarker
    static boolean hasDigitalVersion(final String installedPackageVersion) {
        return installedPackageVersion.replaceAll(REGEX_NON_DIGIT, EMPTY).length() > 0;
    }

    /**
     * Walks both lists up to the length of the shorter one and decides at the first part that
     * differs. If all shared parts match, the longer list wins, and two equal lists give false
     * because neither size is greater.
     */
    private static boolean compareVersionsDigits(final String installedPackageVersion, final String suppliedPackageVersion) {
        /**
         * here, we do version comparison digit by digit
         * for example, 4.1.1 < 4.2.1
         */
        final List<Integer> digitsInInstalledPackageVersion = convertToIntArray(installedPackageVersion);
        final List<Integer> digitsInSuppliedPackageVersion = convertToIntArray(suppliedPackageVersion);
        /*
         * for instance,
         *              4.1.1.2 > 4.1.1
         *              4.1.2 > 4.1.1.2
         */

        int index = 0;

        for (; index < digitsInInstalledPackageVersion.size() && index < digitsInSuppliedPackageVersion.size(); index++) {
            if (!digitsInInstalledPackageVersion.get(index).equals(digitsInSuppliedPackageVersion.get(index))) {
                // The Integer objects are compared with equals above because == on boxed values
                // outside the small-integer cache would compare references.
                return (digitsInInstalledPackageVersion.get(index) > digitsInSuppliedPackageVersion.get(index));
            }
        }

        return (digitsInInstalledPackageVersion.size() > digitsInSuppliedPackageVersion.size());
    }

    private static String removeNonDigitAndDotCharacters(final String version) {
        return version.replaceAll(REGEX_NON_DIGIT_AND_DOT, EMPTY);
    }

    @ApiMarker
    static List<Integer> convertToIntArray(final String version) {
        final List<Integer> versions = new ArrayList<Integer>();
        // Any part that SafeParsers reports as an absent Optional is skipped, so the list can be
        // shorter than the number of dot-separated parts.
        final String[] versionDigits = version.trim().split(REGEX_DOT);

        for (String versionDigit : versionDigits) {
            Optional<Integer> integer = SafeParsers.parseInteger(versionDigit);

            if (integer.isPresent()) {
                versions.add(integer.get());
            }
        }

        return versions;
    }
}
