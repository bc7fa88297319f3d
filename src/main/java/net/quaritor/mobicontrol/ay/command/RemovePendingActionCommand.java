/*
 * Handles "__pendingaction", which deletes or rewrites a pending action by id rather than only
 * removing it. The first argument chooses "delete" or "modify", the second is the action id, and
 * for "modify" an optional third argument is the new value. Fewer than two arguments fail; an
 * unknown action word changes nothing yet still reports ok.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;

public class RemovePendingActionCommand implements Command{

    public static final String PENDING_ACTION_NAME = "__pendingaction";
    private static final String DELETE_ACTION = "delete";
    private static final String MODIFY_ACTION = "modify";

    private final PendingActionManager pendingActionManager;
    private final LogDispatcher logger;

    @Inject
    public RemovePendingActionCommand(final PendingActionManager pendingActionManager, final LogDispatcher logger) {
        this.pendingActionManager = pendingActionManager;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) throws CommandException {
        logger.debug("[RemovePendingActionCommand][execute] invoked");
        CommandResult commandResult;

        if (args.length < 2) {
            logger.errorf("[RemovePendingActionCommand][execute] pending action id not specified");
            commandResult = CommandResult.failed();
        } else {

            // The comparison is case-sensitive, so "Delete" falls through both branches.
            if (DELETE_ACTION.equals(args[0])) {
                logger.debug("[RemovePendingActionCommand][execute] delete action");
                pendingActionManager.deleteById(args[1]);
            } else if (MODIFY_ACTION.equals(args[0])) {
                if (args.length > 2) {
                    logger.debug("[RemovePendingActionCommand][execute] modify action");
                    pendingActionManager.modifyById(args[1], args[2]);
                } else {
                    logger.debug("[RemovePendingActionCommand][execute] deleting bundle value of pending action item");
                    // Without a third argument an empty string is passed, e.g. args "modify","17"
                    // call modifyById("17", "").
                    pendingActionManager.modifyById(args[1], "");
                }

            }
            commandResult = CommandResult.ok();
        }

        return commandResult;
    }
}
