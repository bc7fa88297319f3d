/*
 * Orders profile summaries by the natural ordering of their names; the adapter sorts both sections
 * with it.
 */
package net.quaritor.mobicontrol.ui.profiles;

import java.util.Comparator;

import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;

final class ProfileNameComparator implements Comparator<ProfileSummary> {
    @Override
    public int compare(ProfileSummary a, ProfileSummary b) {
        return a.name.compareTo(b.name);
    }
}
