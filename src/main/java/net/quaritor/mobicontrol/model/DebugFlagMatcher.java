/*
 * Accepts a vendor profile when its isApplicable check passes for the stored flag. In debuggable
 * builds the detector builds it from the system-signature result.
 */
package net.quaritor.mobicontrol.model;

import net.quaritor.mobicontrol.model.profile.VendorProfile;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

final class DebugFlagMatcher extends Matcher2<VendorProfile> {
    final boolean in_dev;

    DebugFlagMatcher(boolean in_dev) {
        this.in_dev = in_dev;
    }

    @Override
    public Boolean f(VendorProfile profile) {
        return profile.isApplicable(in_dev);
    }
}
