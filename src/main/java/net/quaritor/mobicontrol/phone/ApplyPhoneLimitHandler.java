/*
 * Hands the PhoneLimits command to the FeatureCommand base, passing the feature processor injected
 * with the @PhoneLimits qualifier.
 */
package net.quaritor.mobicontrol.phone;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

public class ApplyPhoneLimitHandler extends FeatureCommand {

    public static final String NAME = "PhoneLimits";

    @Inject
    public ApplyPhoneLimitHandler(
            @PhoneLimits FeatureProcessor feature) {

        super(feature);
    }
}
