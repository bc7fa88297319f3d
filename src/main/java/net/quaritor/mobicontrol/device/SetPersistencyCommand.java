/*
 * Script command "set_persistency" that switches persistency through ImmortalityManager. After
 * unquoting the first argument, it calls install for "on" and reset for "off", ignoring case. Only
 * a missing argument yields a failed result. Unknown words are ignored and install errors are
 * logged, and both still return ok.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Script Command for processing persistency script directives. To enable persistency the command has to be invoked 'set_persistency on'.
 * To disable persistency the command has to be invoked 'set_persistency off'.
 */
public class SetPersistencyCommand implements Command {
    public static final String PERSISTENCY_COMMAND = "set_persistency";
    public static final String ON_VALUE = "on";
    public static final String OFF_VALUE = "off";

    private final LogDispatcher logger;
    private final ImmortalityManager persistencyController;

    @Inject
    public SetPersistencyCommand(LogDispatcher logger, ImmortalityManager persistencyController) {
        this.logger = logger;
        this.persistencyController = persistencyController;
    }

    @Override
    public CommandResult execute(String[] args) {
        CommandResult commandResult;

        // An empty args array fails; extra arguments after the first are ignored.
        if (args.length < 1) {
            logger.errorf("Not enough parameters for %s", PERSISTENCY_COMMAND);
            commandResult = CommandResult.failed();
        } else {
            final String argument = StringUtils.unquote(args[0]);
            // Trace: an argument of "On" matches ON_VALUE and installs. "yes" matches neither
            // branch and falls through to ok without any change.
            if (ON_VALUE.equalsIgnoreCase(argument)) {
                enablePersistency();
            } else if (OFF_VALUE.equalsIgnoreCase(argument)) {
                disablePersistency();
            }

            commandResult = CommandResult.ok();
        }

        return commandResult;
    }

    private void disablePersistency() {
        persistencyController.reset();
    }

    private void enablePersistency() {
        try {
            persistencyController.install();
        } catch (IOException e) {
            // The IOException is logged and swallowed, so execute still reports ok.
            logger.errorf("Cannot set persistency. %s", e.getMessage());
        }
    }

}
