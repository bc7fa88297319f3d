/*
 * Script command that restarts data collection: it ignores its arguments, has the engine
 * unschedule and rebuild its schedules, and returns ok once start returns.
 */
package net.quaritor.mobicontrol.datacollection;

import javax.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

public class ReloadCollectionSchedulesCommand implements Command {
    public static final String RELOAD_COMMAND = "__reloadcollectionschedules";

    private final DataCollectionEngine dataCollectionEngine;

    @Inject
    public ReloadCollectionSchedulesCommand(DataCollectionEngine dataCollectionEngine) {
        this.dataCollectionEngine = dataCollectionEngine;
    }

    @Override
    public CommandResult execute(String arguments[]) {
        dataCollectionEngine.start();
        return CommandResult.ok();
    }
}
