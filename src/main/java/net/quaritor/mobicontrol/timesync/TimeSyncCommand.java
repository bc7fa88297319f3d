package net.quaritor.mobicontrol.timesync;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * A time sync command class.
 */
public class TimeSyncCommand extends FeatureCommand{

    /**
     * Key under which TimeSyncModule2 registers this command in the apply-command binder.
     */
    public static final String COMMAND_NAME = "timesync";

    /**
     * Class constructor.
     *
     * @param featureProcessor The clock processor object.
     */
    @Inject
    public TimeSyncCommand(@TimeSyncQualifier final FeatureProcessor featureProcessor) {
        super(featureProcessor);
    }
}
