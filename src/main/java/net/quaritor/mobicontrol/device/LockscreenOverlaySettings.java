/*
 * Feature command backed by the FeatureProcessor bound under OverlayQualifier; its name constant
 * also forms the section of every overlay preference key.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.ay.command.FeatureCommand;

/**
 * LockscreenOverlay feature command.
 */
public class LockscreenOverlaySettings extends FeatureCommand {
    public static final String LOCKSCREEN_OVERLAY_NAME = "LockscreenOverlay";

    @Inject
    public LockscreenOverlaySettings(@OverlayQualifier FeatureProcessor processor) {
        super(processor);
    }
}
