/*
 * Routes an "apply" command to a handler chosen by its first argument from an injected
 * name-to-handler map, and passes the remaining arguments on. An unknown name goes to a fallback
 * callback and fails. A known name first switches the device out of admin mode, then runs its
 * handler. An ApplyException from the handler becomes a failed result.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Map;

import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Dispatches {@code apply} command to a corresponding {@link ApplyHandler}.
 */
public class ApplyCommand implements Command {
    public static final String NAME = "apply";

    private final AdminModeDirector adminModeDirector;
    /**
     * Keyed by the handler name given as the first command argument; supplied by Guice under
     * ApplyHandlerBinding.
     */
    private final Map<String, ApplyHandler> handlers;
    /**
     * Receives the unrecognised handler name.
     */
    private final StringCallback fallbackHandler;
    private final LogDispatcher logger;

    @Inject
    public ApplyCommand(@NotNull AdminModeDirector adminModeDirector,
                        @ApplyHandlerBinding @NotNull Map<String, ApplyHandler> handlers,
                        @NotNull StringCallback fallbackHandler,
                        @NotNull LogDispatcher logger) {
        this.adminModeDirector = adminModeDirector;
        this.handlers = handlers;
        this.fallbackHandler = fallbackHandler;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        logger.debugf("Received 'apply' command: %s", Arrays.toString(args));

        final CommandResult result;

        if (args.length < 1) {
            logger.errorf("Not enough parameters for %s command", NAME);
            result = CommandResult.failed();
        } else {
            final String handlerName = args[0];
            // Example: args ["x","a","b"] give handler name "x" and handler args ["a","b"]; a
            // single argument gives an empty array.
            final String[] handlerArgs = dropFirst(args);

            if (handlers.containsKey(handlerName)) {
                result = applyHandler(handlerName, handlerArgs);
            } else {
                logger.errorf("%s argument '%s' is not supported", NAME, handlerName);

                fallbackHandler.accept(handlerName);
                result = CommandResult.failed();
            }
        }

        return result;
    }

    private CommandResult applyHandler(final String handlerName, final String[] args) {
        CommandResult result;

        try {
            // Leaves admin mode before the handler runs; a device already in user mode is left as
            // it is.
            if (adminModeDirector.isAdminMode()) {
                adminModeDirector.enterUserMode();
            }

            final ApplyHandler handler = handlers.get(handlerName);

            // The handler's own result, ok or failed, is returned unchanged.
            result = handler.apply(args);
        } catch (ApplyException e) {
            logger.errorf("Failed executing %s command for %s, err=%s", NAME, handlerName, e);

            result = CommandResult.failed();
        }

        return result;
    }

    /**
     * Needs at least one element; execute checks args.length >= 1 first, because a length of zero
     * would make a negative array size.
     */
    private static String[] dropFirst(String[] args) {
        final String[] result = new String[args.length - 1];

        System.arraycopy(args, 1, result, 0, result.length);
        return result;
    }
}
