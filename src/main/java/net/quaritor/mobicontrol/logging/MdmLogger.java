/*
 * Feature command, tagged "MdmLog" by logTag, that hands its work to the FeatureProcessor bound
 * under LoggerQualifier.
 */
package net.quaritor.mobicontrol.logging;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

import org.jetbrains.annotations.NotNull;

public class MdmLogger extends FeatureCommand {
    public static final String logTag = "MdmLog";

    @Inject
    public MdmLogger(@LoggerQualifier @NotNull final FeatureProcessor transport) {
        super(transport);
    }
}
