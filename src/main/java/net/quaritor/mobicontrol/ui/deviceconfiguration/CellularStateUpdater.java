/*
 * Carries a cellular status string to the UI thread and redraws the list.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

/**
 * Shows a new value in the cellularStatus row (runs on the UI thread).
 */
class CellularStateUpdater implements Runnable {

    final DeviceConfigurationFragment fragment;
    private final String value;

    CellularStateUpdater(DeviceConfigurationFragment fragment, String value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        // The value must be stored before notifyDataSetChanged, because the adapter redraws each
        // row from its stored value.
        fragment.cellularStatusItem.updateValue(value);
        fragment.deviceConfigurationAdapter.notifyDataSetChanged();
    }
}
