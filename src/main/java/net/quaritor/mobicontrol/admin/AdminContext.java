/*
 * Gates admin actions on a single admin-active flag shared by every caller. The constructor reads
 * the flag once from DeviceAdministrationManager, and after that only activateAdmin and
 * deactivateAdmin change it. Every method locks the same instance, so the flag cannot flip while
 * execute runs an action or its fallback.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Encapsulates synchronized access to admin actions
 */
public class AdminContext {

    private boolean isMyAdminActive;

    private final LogDispatcher logger;

    @Inject
    public AdminContext(@NotNull final LogDispatcher logger, @NotNull final DeviceAdministrationManager deviceAdministrationManager) {
        this.logger = logger;
        this.isMyAdminActive = deviceAdministrationManager.isAdminActive();
    }

    /**
     * Runs the action only when the flag is set. Otherwise it logs a warning and returns the
     * action's own default, so a disabled admin never shows up as an exception from this method.
     */
    public synchronized <V, T extends Throwable> V execute(final AdminRunnableWithResult<V, T> action) throws T {
        final V result;


        if (isMyAdminActive) {
            result = action.run();
        } else {
            logger.warning(
                    "Execution of admin action '" + action.describe() + "' requested with disabled admin. Falling back to default values.");
            result = action.getDefault();
        }

        return result;
    }

    public synchronized boolean isAdminActive() {
        return isMyAdminActive;
    }

    public synchronized void activateAdmin() {
        logger.info(AdminContext.class + " activated.");
        isMyAdminActive = true;
    }

    public synchronized void deactivateAdmin() {
        logger.info(AdminContext.class + " deactivated.");
        isMyAdminActive = false;
    }
}
