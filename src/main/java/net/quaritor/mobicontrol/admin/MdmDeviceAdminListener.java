package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.ActionFilter;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.messagebus.Subscribe;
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
        if (message.hasAction("net.quaritor.mobicontrol.admin.ENABLE_SILENT")) {
            logger.debug("MdmDeviceAdminListener][receive] start device admin");
            try {
                mdmDeviceAdministrationManager.enableAdmin();
                messageBus.sendMessage(Message2.forAction("net.quaritor.mobicontrol.admin.onEnableSuccess"));
            } catch (Exception e) {
                messageBus.sendMessage(Message2.forAction("net.quaritor.mobicontrol.admin.onEnableCanceled"));
                throw new MessageException(e);
            }
        }
    }
}
