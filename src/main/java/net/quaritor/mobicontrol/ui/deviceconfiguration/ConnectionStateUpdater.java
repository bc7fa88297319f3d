/*
 * Carries a connection status string to the UI thread and redraws the list.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

/**
 * Shows a new value in the agentStatus row (runs on the UI thread).
 */
class ConnectionStateUpdater implements Runnable {

    final DeviceConfigurationFragment fragment;
    private final String value;

    ConnectionStateUpdater(DeviceConfigurationFragment fragment, String value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        // The value must be stored before notifyDataSetChanged, because the status row is coloured
        // from this text when it is inflated again.
        fragment.agentStatusItem.updateValue(value);
        fragment.deviceConfigurationAdapter.notifyDataSetChanged();
    }
}
