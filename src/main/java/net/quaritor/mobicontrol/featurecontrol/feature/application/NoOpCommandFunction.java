/*
 * Ignores its arguments and always returns CommandResult.ok() without throwing, whatever the array
 * holds or whether it is null.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;

public class NoOpCommandFunction implements ApplyHandler {
    @Override
    public CommandResult apply(String[] strings) throws ApplyException {
        return CommandResult.ok();
    }
}
