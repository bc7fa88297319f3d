/*
 * Accepts a vendor profile whose Vendor name equals the given name, ignoring case. Release builds
 * use it with the contents of vendor.conf.
 */
package net.quaritor.mobicontrol.model;

import net.quaritor.mobicontrol.model.profile.VendorProfile;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

final class VendorNameMatcher extends Matcher2<VendorProfile> {
    final String vendorName;

    VendorNameMatcher(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public Boolean f(VendorProfile profile) {
        // For example, "GENERIC" matches the name "generic". The comparison does not trim, so any
        // whitespace left in the given name blocks a match.
        return profile.getVendor().getName().compareToIgnoreCase(vendorName) == 0;
    }
}
