/*
 * Reacts to device-admin lifecycle events by sending bus messages and switching the agent's mode
 * through AdminModeDirector.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageOptions;
import net.quaritor.mobicontrol.service.ServiceCommand;

import org.jetbrains.annotations.NotNull;

public final class DefaultDeviceAdminHelper implements DeviceAdminHelper {
    private final MessageBus messageBus;
    private final AdminModeDirector adminModeDirector;
    private final AdminNotificationManager notificationManager;
    private final AgentManager agentManager;

    @Inject
    public DefaultDeviceAdminHelper(@NotNull final MessageBus messageBus, @NotNull final AdminModeDirector adminModeDirector,
                                    @NotNull final AdminNotificationManager notificationManager,
                                    @NotNull final AgentManager agentManager) {
        this.messageBus = messageBus;
        this.adminModeDirector = adminModeDirector;
        this.notificationManager = notificationManager;
        this.agentManager = agentManager;
    }

    @Override
    public void handleAdminActivation() {
        messageBus.sendMessage("net.quaritor.mobicontrol.admin.onEnabled");
        adminModeDirector.enterUserMode();
        messageBus.sendMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());
    }

    @Override
    public void handleAdminDeactivation() {
        messageBus.sendMessage("net.quaritor.mobicontrol.admin.onDisabled");
        if (agentManager.isEnrolled()) {
            notificationManager.addNotification();
            messageBus.sendMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());
        }
    }

    @Override
    public void handleAdminDisableRequested() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "rollback"), MessageOptions.defaultOptions());
    }

    @Override
    public void handleAdminPasswordChanged() {
        messageBus.sendMessage("net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET");
    }

}
