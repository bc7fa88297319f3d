/*
 * Holds an enabled flag and a fixed list of per-address restriction settings, and looks settings
 * up by address.
 */
package net.quaritor.mobicontrol.email.popimap;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class EmailRestrictions {
    private final boolean enabled;
    private final List<EmailAddressRestrictionSettings> restrictions;

    public EmailRestrictions(boolean enabled, List<EmailAddressRestrictionSettings> restrictions) {
        this.enabled = enabled;
        // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list are not
        // seen, and it rejects a null list or null elements.
        this.restrictions = ImmutableList.copyOf(restrictions);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<EmailAddressRestrictionSettings> getRestrictions() {
        return restrictions;
    }

    /**
     * Returns the first entry whose address equals email exactly, including case, or absent when
     * none does.
     */
    public Optional<EmailAddressRestrictionSettings> findRestriction(String email) {
        Optional<EmailAddressRestrictionSettings> result = Optional.absent();
        for (EmailAddressRestrictionSettings restriction : restrictions) {
            if (restriction.getEmailAddress().equals(email)) {
                result = Optional.of(restriction);
                break;
            }
        }

        return result;
    }
}
