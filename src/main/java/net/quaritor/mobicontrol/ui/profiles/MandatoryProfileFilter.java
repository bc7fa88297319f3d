/*
 * Matches summaries whose mandatory flag is set; the adapter uses it and its negation to split
 * sections.
 */
package net.quaritor.mobicontrol.ui.profiles;

import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

final class MandatoryProfileFilter extends Matcher2<ProfileSummary> {
    @Override
    public Boolean f(ProfileSummary summary) {
        return summary.mandatory;
    }
}
