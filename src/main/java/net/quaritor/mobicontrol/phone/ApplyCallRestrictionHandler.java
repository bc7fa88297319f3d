/*
 * Hands the CallRestriction command to the FeatureCommand base, passing the feature processor
 * injected with the @CallRestriction qualifier.
 */
package net.quaritor.mobicontrol.phone;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

public class ApplyCallRestrictionHandler extends FeatureCommand {

    public static final String NAME = "CallRestriction";

    @Inject
    public ApplyCallRestrictionHandler(
            @CallRestriction FeatureProcessor feature) {

        super(feature);
    }
}
