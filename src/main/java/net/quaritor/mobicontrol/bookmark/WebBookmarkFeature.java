/*
 * Feature command for web bookmarks, built on the processor bound with WebBookmarkBinding. Its
 * FEATURE_NAME also names the settings section holding the configured bookmarks.
 */
package net.quaritor.mobicontrol.bookmark;

import javax.inject.Inject;

import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.ay.command.FeatureCommand;

/**
 * Web bookmark Feature.
 */
public class WebBookmarkFeature extends FeatureCommand {
    public static final String FEATURE_NAME = "WebBookmark";

    @Inject
    public WebBookmarkFeature(@WebBookmarkBinding final FeatureProcessor featureProcessor) {
        super(featureProcessor);
    }
}
