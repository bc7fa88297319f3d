package net.quaritor.mobicontrol.shield.scan;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Antivirus FeatureCommand that applies the scan feature through the {@link Scan} feature processor.
 */
public class ScanApplyCommandHandler extends FeatureCommand {
    public static final String NAME = "scan";

    @Inject
    public ScanApplyCommandHandler(@Scan FeatureProcessor featureProcessor) {
        super(featureProcessor);
    }
}
