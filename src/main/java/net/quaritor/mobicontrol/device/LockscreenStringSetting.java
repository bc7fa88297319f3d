package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Lockscreen string wrapper.
 * <p>
 * The message is read from "LockscreenString"."Message".
 * </p>
 */
public class LockscreenStringSetting extends FeatureCommand {

    /**
     * Root key for lockscreen string settings.
     */
    public static final String lockscreenStringKey = "LockscreenString";

    /**
     * Constructor.
     *
     * @param settingsProcessor settings file processor
     */
    @Inject
    public LockscreenStringSetting(@SettingsQualifier final FeatureProcessor settingsProcessor) {
        // The root key above repeats LockscreenStringReader.lockscreenStringKey, and the two must
        // stay equal for the stored message to be found.
        super(settingsProcessor);
    }
}
