/*
 * Refreshes the header's device name on the UI thread.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

/**
 * Reads the device name again and redraws the list (runs on the UI thread).
 */
class DeviceNameUpdater implements Runnable {

    final DeviceConfigurationFragment fragment;

    DeviceNameUpdater(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The header re-reads the name first. notifyDataSetChanged then makes the list inflate it
        // again with the new value.
        fragment.deviceConfigHeader.updateDeviceName();
        fragment.deviceConfigurationAdapter.notifyDataSetChanged();
    }
}
