/*
 * Tapping the agent version row shows a message built from the device details model.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

/**
 * Shows the agent version together with the device configuration it runs with.
 */
class AgentVersionClickListener extends DeviceConfigClickListener {

    final DeviceConfigurationFragment fragment;

    AgentVersionClickListener(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    void onClick() {
        // The version is trimmed, then a newline is added before the simple configuration details,
        // so each appears on its own line.
        fragment.showMessage(fragment.deviceDetailsModel.getAgentVersion().trim() + "\n"
                + fragment.deviceDetailsModel.getConfigurationDetailsSimple());
    }
}
