/*
 * Registers the "TC" command name as a FeatureCommand driven by TcProcessor.
 */
package net.quaritor.mobicontrol.tnc;

import javax.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;

public class TcCommand extends FeatureCommand {
	static final String NAME = "TC";

    @Inject
    public TcCommand(TcProcessor processor) {
        super(processor);
    }
}
