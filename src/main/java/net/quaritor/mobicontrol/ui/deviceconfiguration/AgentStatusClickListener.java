/*
 * Toggles the agent connection when its status row is tapped. It reads the fragment's cached
 * connection status, immediately shows a "connecting" or "disconnecting" label, and asks the
 * service over the message bus to connect or disconnect. The fragment's state-change messages
 * later replace that interim label.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.common.StringResourceIds;

class AgentStatusClickListener extends DeviceConfigClickListener {

    final DeviceConfigurationFragment fragment;

    AgentStatusClickListener(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    void onClick() {
        fragment.logger.debugf("[DeviceConfigurationFragment][agentStatusItem.onClick] agent connection status change requested, " +
                                       "currently is disconnected: %s", fragment.connectionStatus.isDisconnected() ? "yes" : "no");
        // connectionStatus is only refreshed by the fragment's getConnectionStatusString, so this
        // choice reflects the last state-machine reading, not a live query.
        if (fragment.connectionStatus.isDisconnected()) {
            fragment.updateConnectionState(fragment.getResourceString(StringResourceIds.connecting));
            fragment.messageBus.sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
        } else {
            fragment.updateConnectionState(fragment.getResourceString(StringResourceIds.disconnecting));
            fragment.messageBus.sendMessage(ServiceCommand.DISCONNECT.asMessage());
        }
    }
}
