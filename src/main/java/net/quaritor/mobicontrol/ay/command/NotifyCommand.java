/*
 * Interprets "notify" arguments and acts only when the first one is "kiosk". With "on", it enables
 * lockdown if kiosk settings exist and applies it with reporting; with "off", it releases
 * lockdown. Before either, the device is moved out of admin mode. Any other first argument is
 * accepted and returns ok without doing anything, while lockdown and feature exceptions from the
 * kiosk path are logged and reported as failures.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.lockdown.LockdownException;
import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.lockdown.LockdownStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Executes the {@code notify} command; {@code notify kiosk on|off} enables or disables lockdown.
 */
public class NotifyCommand implements Command {
    public static final String NAME = "notify";


    private static final String KIOSK_NAME = "kiosk";

    private final AdminModeDirector adminModeDirector;

    private final LockdownStateManager lockdownProcessor;

    private final LogDispatcher logger;

    private final Environment2 environment;

    /**
     * Reports whether kiosk settings exist and holds the lockdown-enabled flag that "on" sets.
     */
    private final LockdownSettings kioskState;

    @Inject
    NotifyCommand(final LogDispatcher logger,
                         final Environment2 environment,
                         final AdminModeDirector adminModeDirector,
                         final LockdownStateManager lockdownProcessor,
                         final LockdownSettings kioskState) {
        this.adminModeDirector = adminModeDirector;
        // Only these three parameters are checked for null.
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");
        Preconditions.checkNotNull(environment, "environment parameter can't be null.");
        Preconditions.checkNotNull(lockdownProcessor, "lockdownProcessor parameter can't be null.");

        this.lockdownProcessor = lockdownProcessor;
        this.logger = logger;
        this.environment = environment;
        this.kioskState = kioskState;
    }


    @Override
    public CommandResult execute(final String[] args) {
        final CommandResult result;

        if (args.length < 1) {
            logger.errorf("too few arguments. args count[%d] ", args.length);
            result = CommandResult.failed();
        } else {
            final String actionType = args[0];
            try {
                // Compared case-sensitively, so "KIOSK" falls through to the ok result below,
                // while "on" and "off" are matched ignoring case.
                if (KIOSK_NAME.equals(actionType)) {
                    if (args.length < 2) {
                        logger.errorf("too few arguments. args count[%d] ", args.length);
                        // "notify kiosk" with no action fails; the early return skips the ok
                        // assignment.
                        return CommandResult.failed();
                    } else {
                        return processKiosk(args[1]);
                    }
                }
            } catch (LockdownException e) {
                logger.errorWithCause("Failed processing kiosk, err=%s", e);
                return CommandResult.failed();
            } catch (FeatureException e) {
                logger.errorWithCause("Feature is not supported", e);
                return CommandResult.failed();
            }
            // Reached only when the first argument is not "kiosk".
            result = CommandResult.ok();
        }

        return result;
    }

    private CommandResult processKiosk(String action) throws LockdownException, FeatureException {
        // The kiosk path from the environment is only logged; it plays no other part.
        logger.infof("[EnableDisableLockdown][processNotifyKiosk]Notify kiosk app. Folder [%s]", environment.getKioskPath());

        // Runs for every action, including a bad one, before the action is checked. Example:
        // "notify kiosk maybe" still leaves admin mode and then fails.
        ensureUserMode();

        if ("on".equalsIgnoreCase(action)) {
            logger.debug("[EnableDisableLockdown][processNotifyKiosk] starting on option...");

            // Without kiosk settings, "on" fails without touching the lockdown flag.
            if (!kioskState.hasKioskSettings()) {
                return CommandResult.failed();
            } else {
                logger.debug("[EnableDisableLockdown][processNotifyKiosk] enabling lockdown...");

                // The enabled flag is saved before lockdown is applied, so it stays true if
                // applyWithReporting throws.
                kioskState.setLockdownEnabled(true);
                lockdownProcessor.applyWithReporting();
            }
        } else if ("off".equalsIgnoreCase(action)) {
            // "off" neither checks kiosk settings nor changes the enabled flag here.
            lockdownProcessor.releaseLockdown();
        } else {
            logger.errorf("bad notify kiosk argument: %s", action);
            return CommandResult.failed();
        }

        return CommandResult.ok();
    }

    private void ensureUserMode() {
        if (adminModeDirector.isAdminMode()) {
            adminModeDirector.enterUserMode();
        }
    }
}
