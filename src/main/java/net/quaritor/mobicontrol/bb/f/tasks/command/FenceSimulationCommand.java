/*
 * Script command that fakes a geofence transition: it reads a fence id and a direction from its
 * parameters and sends a change message, built from them, on the message bus, as a real transition
 * would.
 */
package net.quaritor.mobicontrol.bb.f.tasks.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.services.model.GeofenceTransition;
import net.quaritor.mobicontrol.geofence.GeofenceBroadcasts;

public class FenceSimulationCommand implements Command {
    public static final String NAME = "@fence";

    private final MessageBus fenceManager;
    private final LogDispatcher logger;

    @Inject
    public FenceSimulationCommand(
            final MessageBus fenceManager,
            final LogDispatcher logger) {
        this.fenceManager = fenceManager;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] parameters) throws CommandException {
        // Needs at least two parameters; a non-numeric id makes parseInt throw
        // NumberFormatException, which is not caught here.
        int fenceId = Integer.parseInt(parameters[0]);
        // Any second parameter other than "inside" in any letter case, for example "out" or "x",
        // counts as OUTSIDE; parameters {"12", "Inside"} give fence 12, INSIDE and code 2.
        GeofenceTransition transition =
                "inside".equalsIgnoreCase(parameters[1]) ? GeofenceTransition.INSIDE : GeofenceTransition.OUTSIDE;

        logger.debugf("[FenceSimulation][execute] Simulating event for fence %s %s", fenceId, transition);
        // Transition code for the change message: 2 for inside, 3 for outside
        final int internalValue = transition == GeofenceTransition.INSIDE ? 2 : 3;

        fenceManager.sendMessage(GeofenceBroadcasts.createChangeMessage(fenceId, internalValue));
        return CommandResult.ok();
    }
}
