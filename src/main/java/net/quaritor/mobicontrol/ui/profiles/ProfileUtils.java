/*
 * Maps a profile status to the color resource used for its status text in list rows.
 */
package net.quaritor.mobicontrol.ui.profiles;

import java.util.Map;

import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileStatus;
import net.quaritor.mobicontrol.util.func.collections.Maps2;

public final class ProfileUtils {

    /**
     * INSTALLED maps to good, partial installs to so-so, failed or administratively removed
     * profiles to bad.
     */
    private static final Map<ProfileStatus, Integer> STATUS_COLOR = Maps2.mapOf(
            ProfileStatus.INSTALLED,
            ColorRes.details_secondary_good,
            ProfileStatus.INSTALLED_PARTIALLY,
            ColorRes.details_secondary_soso,
            ProfileStatus.INSTALL_FAILED,
            ColorRes.details_secondary_bad,
            ProfileStatus.ADMINISTRATIVELY_REMOVED,
            ColorRes.details_secondary_bad);

    private ProfileUtils() {

    }

    public static int getColorForStatus(ProfileStatus status) {
        // Unlisted statuses fall back to details_secondary; checking containsKey first avoids
        // unboxing a null Integer from get.
        return STATUS_COLOR.containsKey(status) ? STATUS_COLOR.get(status) : ColorRes.details_secondary;
    }
}
