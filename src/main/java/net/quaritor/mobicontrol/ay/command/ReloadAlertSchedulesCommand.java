package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.alert.AlertEngine;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

import static net.quaritor.mobicontrol.util.Preconditions.checkNotNull;

/**
 * Provides capability to reload all the alerts schedules.
 */
public class ReloadAlertSchedulesCommand implements Command {
    public static final String RELOAD_ALERT_SCHEDULES_NAME = "__reloadalertschedules";
    private final AlertEngine alertEngine;

    /**
     * Creates a new instance of the {@link ReloadAlertSchedulesCommand} class.
     * @param alertEngine corresponding {@link AlertEngine}
     */
    @Inject
    public ReloadAlertSchedulesCommand(final AlertEngine alertEngine) {
        checkNotNull(alertEngine, "alertEngine should not be null");

        this.alertEngine = alertEngine;
    }

    @Override
    public CommandResult execute(final String[] args) {
        // Ignores its arguments. A runtime exception from the reload propagates; otherwise the
        // result is always ok.
        alertEngine.reloadAlertSchedules();

        return CommandResult.ok();
    }
}
