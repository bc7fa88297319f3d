/*
 * Holds a row's name, status and icon views, set once in the constructor and only read afterwards
 * through getters, so reusing a row needs no new lookups.
 */
package net.quaritor.mobicontrol.ui.wifi;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The looked-up views of one access point row, kept as the row's tag.
 */
class UiHolder {
    private final TextView wifiName;
    private final TextView wifiStatus;
    private final ImageView wifiIcon;

    UiHolder(TextView wifiName, TextView wifiStatus, ImageView wifiIcon) {
        this.wifiName = wifiName;
        this.wifiStatus = wifiStatus;
        this.wifiIcon = wifiIcon;
    }

    TextView getWifiName() {
        return wifiName;
    }

    TextView getWifiStatus() {
        return wifiStatus;
    }

    ImageView getWifiIcon() {
        return wifiIcon;
    }
}
