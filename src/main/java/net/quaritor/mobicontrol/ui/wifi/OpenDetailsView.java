/*
 * Security details panel for open networks: there are no fields to show or read, so both hooks
 * leave the settings and the UI unchanged.
 */
package net.quaritor.mobicontrol.ui.wifi;

import android.widget.LinearLayout;

import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.wifi.WifiSettings;
import net.quaritor.mobicontrol.wifi.WifiSettingsBuilder;

public class OpenDetailsView extends SecurityDetailsView {

    public OpenDetailsView(LinearLayout parent, ModificationListener listener) {
        super(parent, listener);
        Preconditions.checkNotNull(listener, "listener parameter can't be null.");
    }

    @Override
    public void updateWifiSettings(WifiSettingsBuilder builder) {
        // do nothing
    }

    @Override
    public void updateUi(WifiSettings settings) {
        // do nothing
    }
}
