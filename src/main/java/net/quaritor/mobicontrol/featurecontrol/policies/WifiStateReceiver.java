/*
 * Filters broadcasts down to the Wi-Fi state change action. It passes the new state code to the
 * BaseWifiPolicy given at construction, which receives every such call.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.jetbrains.annotations.NotNull;

/**
 * Hands Wi-Fi state broadcasts to the Wi-Fi policy.
 */
class WifiStateReceiver extends BroadcastReceiver {
    private final BaseWifiPolicy policy;

    WifiStateReceiver(@NotNull final BaseWifiPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A broadcast that lacks the state extra reaches the policy as WIFI_STATE_UNKNOWN
            // rather than 0.
            policy.onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        }
    }
}
