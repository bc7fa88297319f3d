/*
 * A telephony listener that keeps the cellular row of the device configuration screen current.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Refreshes the cellular row whenever the signal changes.
 */
class CellularStateChangeListener extends PhoneStateListener {

    final DeviceConfigurationFragment fragment;

    CellularStateChangeListener(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // The row text comes from the fragment's own getCellularStatus, not from the signal
        // strength passed in.
        fragment.updateCellularState(fragment.getCellularStatus());
    }
}
