package net.quaritor.mobicontrol.ui.profiles;

import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;
import net.quaritor.mobicontrol.util.functional.function.FilterFunction;

/**
 * Keeps mandatory profiles; its negation selects the self-serve ones.
 */
final class MandatoryProfileFilter extends FilterFunction<ProfileSummary> {
    @Override
    public Boolean apply(ProfileSummary summary) {
        return summary.mandatory;
    }
}
