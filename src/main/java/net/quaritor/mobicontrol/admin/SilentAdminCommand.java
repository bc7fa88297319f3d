/*
 * Script command that toggles device admin. An argument of "off" (any case) disables admin if it
 * is currently active. Any other argument, or none, enables it through the MDM manager if it is
 * not active. Both directions read the state from the plain DeviceAdministrationManager, and a
 * DeviceAdminException turns into a failed result.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class SilentAdminCommand implements Command {

    public static final String NAME = "__admin";

    private final DeviceAdministrationManager deviceAdministrationManager;

    private final MdmDeviceAdministrationManager mdmDeviceAdministrationManager;

    private final LogDispatcher logger;

    @Inject
    public SilentAdminCommand(
            @NotNull final DeviceAdministrationManager deviceAdministrationManager,
            @NotNull final MdmDeviceAdministrationManager mdmDeviceAdministrationManager,
            @NotNull final LogDispatcher logger) {
        this.deviceAdministrationManager = deviceAdministrationManager;
        this.mdmDeviceAdministrationManager = mdmDeviceAdministrationManager;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        try {
            // The length check lets an empty args array fall through to the enable branch. A null
            // array would throw NullPointerException here, outside the handled exception type.
            if (args.length > 0 && "off".equalsIgnoreCase(args[0])) {
                if (deviceAdministrationManager.isAdminActive()) {
                    logger.debug("Disabling device admin ..");
                    deviceAdministrationManager.disableAdmin();
                }
            } else {
                // Enabling uses the MDM manager while the state check uses the plain manager, so
                // the two must agree on which component is admin.
                if (!deviceAdministrationManager.isAdminActive()) {
                    logger.debug("Enabling device admin ..");
                    mdmDeviceAdministrationManager.enableAdmin();
                }
            }
            return CommandResult.ok();
        } catch (final DeviceAdminException e) {
            logger.errorWithCause("[SilentAdminCommand][execute] Failed executing command, err=%s", e);
            // Only DeviceAdminException is converted to failed; when admin is already in the
            // requested state, nothing is called and the result is ok.
            return CommandResult.failed();
        }
    }
}
