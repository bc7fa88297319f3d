package net.quaritor.mobicontrol.apn;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Command to apply the APN setting on a device
 */
public class ApnApplyCommand extends FeatureCommand {

    /**
     * Name under which ApnModule registers this command with the apply-command binder.
     */
    public static final String COMMAND_NAME = "apn";

    @Inject
    public ApnApplyCommand(@ApnBinding final FeatureProcessor featureProcessor) {
        super(featureProcessor);
    }
}
