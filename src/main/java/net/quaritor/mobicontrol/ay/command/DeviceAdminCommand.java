/*
 * Handles a single integer argument: 1 asks for device admin activation, and any other integer
 * disables device admin. For activation, a notification is posted unless admin is already active;
 * in that case a localized "already activated" message is sent on the bus instead. Disabling runs
 * later on the injected Handler, so the ok result comes back before admin is actually disabled,
 * and a failure there is only logged. Missing or non-integer arguments fail.
 */
package net.quaritor.mobicontrol.ay.command;

import android.content.Context;
import android.os.Handler;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.admin.DeviceAdminException;
import net.quaritor.mobicontrol.admin.DeviceAdminNotificationManager;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Shows the device admin activation notification, or disables device admin.
 */
public class DeviceAdminCommand implements Command {

    public static final String NAME = "__devadmin";

    final DeviceAdministrationManager adminManager;
    private final DeviceAdminNotificationManager notificationManager;
    private final MessageBus messageBus;
    private final Context context;
    private final Handler handler;
    final LogDispatcher logger;

    @Inject
    DeviceAdminCommand(final DeviceAdministrationManager adminManager,
                       final DeviceAdminNotificationManager notificationManager,
                       final MessageBus messageBus,
                       final Context context,
                       final Handler handler,
                       final LogDispatcher logger) {
        this.adminManager = adminManager;
        this.notificationManager = notificationManager;
        this.messageBus = messageBus;
        this.context = context;
        this.handler = handler;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        CommandResult commandResult;
        final int numberOfArgs = args.length;

        if (numberOfArgs < 1) {
            logger.errorf("[DeviceAdminCommand][execute] privateDeviceAdmin: too few arguments. args count[%d] ",
                    numberOfArgs);
            commandResult = CommandResult.failed();
        } else {
            final String activationParam = StringUtils.unquote(args[0]);

            // An absent result sends the argument to the failure branch below, which logs its
            // unquoted value.
            final Optional<Integer> parsed = SafeParsers.parseInteger(activationParam);

            if (parsed.isPresent()) {
                // Only exactly 1 activates; 0, 2 or -1 all take the disable branch.
                if (parsed.get() == 1) {
                    if (adminManager.isAdminActive()) {
                        // No notification is added when admin is already active; the device is
                        // told through a custom-message security event instead.
                        messageBus.sendMessageSilently(DsMessage.create(context.getString(StringResourceIds.str_pending_device_admin_already_activated), SecurityEventType.CUSTOM_MESSAGE));
                    } else {
                        notificationManager.addNotification();
                    }
                } else {
                    // Disabling is deferred to the Handler's thread rather than done inline;
                    // DeviceAdminException is caught inside the Runnable because it cannot
                    // propagate back to execute.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adminManager.disableAdmin();
                            } catch (final DeviceAdminException e) {
                                logger.errorWithCause("[DeviceAdminCommand][execute] Error disabling admin mode", e);
                            }
                        }
                    });
                }
                // Reached for both branches of a parsed integer, whether or not the posted disable
                // later succeeds.
                commandResult = CommandResult.ok();
            } else {
                logger.errorf("[DeviceAdminCommand][execute] Invalid parameter format, 0 or 1 expected. value=" + StringUtils.unquote(args[0]));
                commandResult = CommandResult.failed();
            }
        }
        return commandResult;
    }
}
