/*
 * Handles the ENABLE_SILENT bus message by enabling device admin through the injected manager and
 * reporting the outcome on the bus: onEnableSuccess once enabling returns, or onEnableCanceled if
 * anything throws. DeviceAdminNotificationManager subscribes to onEnableCanceled to add its
 * pending action.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.admin.ENABLE_SILENT"))
public class MdmDeviceAdminListener implements MessageReceiver {
    private final MdmDeviceAdministrationManager mdmDeviceAdministrationManager;
    private final MessageBus messageBus;
    private final LogDispatcher logger;

    @Inject
    public MdmDeviceAdminListener(@NotNull MdmDeviceAdministrationManager mdmDeviceAdministrationManager,
                           @NotNull MessageBus messageBus, @NotNull LogDispatcher logger) {
        this.mdmDeviceAdministrationManager = mdmDeviceAdministrationManager;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        logger.debugf("MdmDeviceAdminListener][receive] message: %s", message);
        // The class filter already limits delivery to this action; this check keeps any other
        // message from triggering an enable.
        if (message.isDestination("net.quaritor.mobicontrol.admin.ENABLE_SILENT")) {
            logger.debug("MdmDeviceAdminListener][receive] start device admin");
            try {
                mdmDeviceAdministrationManager.enableAdmin();
                // Sent only after enableAdmin returns without throwing. If sending this message
                // throws, the catch below also sends onEnableCanceled.
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.onEnableSuccess"));
            } catch (Exception e) {
                // Any exception, runtime ones included, produces the canceled message first and is
                // then rethrown to the bus wrapped in MessageException.
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.onEnableCanceled"));
                throw new MessageException(e);
            }
        }
    }
}
