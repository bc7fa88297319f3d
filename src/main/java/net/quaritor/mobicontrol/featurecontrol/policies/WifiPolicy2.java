/*
 * Controls Wi-Fi through the system WifiManager for the base Wi-Fi policy. The constructor looks
 * up the manager and, only if it exists, registers a receiver for Wi-Fi state change broadcasts.
 * isSupported and isWifiEnabled both report false when there is no manager. describeWifiState
 * turns the manager's state constants into text labels.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * {@link BaseWifiPolicy} that uses {@link WifiManager} for Wifi management.
 */
public class WifiPolicy2 extends BaseWifiPolicy {

    final DeviceStateChecks policyState = new DeviceStateChecks(PolicyParam.POLICY_PARAM_WIFI);
    private final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);
    private final WifiManager wifiManager;

    @Inject
    public WifiPolicy2(@NotNull final Context context,
                       @NotNull final LogDispatcher logger,
                       @NotNull final Handler handler,
                       @NotNull final RepeatedCommandGuard repeatedCommandGuard) {
        super(context, logger, handler, repeatedCommandGuard);

        // WiFi control is not available if WIFI Manager can not be obtained.
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When the manager is missing, no receiver is registered and isSupported() reports false.
        if (this.wifiManager != null) {
            final IntentFilter broadcastFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiStateReceiver, broadcastFilter);
        }
    }

    @Override
    protected DeviceStateChecks getPolicyState() {
        return policyState;
    }

    @Override
    protected boolean isSupported() {
        return wifiManager != null;
    }

    @Override
    protected boolean setWifiEnabled(boolean enabled) {
        // There is no null check here, so this must only run when isSupported() is true. It
        // returns whether the manager accepted the request.
        return wifiManager.setWifiEnabled(enabled);
    }

    @Override
    protected boolean isWifiEnabled() {
        // Returns false when there is no manager, rather than failing.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Maps each of the four Wi-Fi state constants to a label, for example WIFI_STATE_ENABLING to
     * "TURNING_ON". Any other value, such as WIFI_STATE_UNKNOWN, falls through to "UNKNOWN".
     */
    static String describeWifiState(int wifiState) {
        String wifiStateName = "UNKNOWN";
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLING:
                wifiStateName = "TURNING_OFF";
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                wifiStateName = "OFF";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                wifiStateName = "TURNING_ON";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                wifiStateName = "ON";
                break;
            default:
                break;
        }
        return wifiStateName;
    }
}
