/*
 * Extends the WiFi tethering policy to WiFi Direct. After the WiFi setup, it also registers for
 * P2P state broadcasts while the policy is on and WiFi is tetherable. When P2P reports enabled, it
 * runs the WiFi removal again, and other intents go to the WiFi handler. Runtime exceptions during
 * setup are rethrown as FeatureException, so callers such as the combined tethering feature
 * receive a single checked exception type.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.tethering;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Control for disabling WiFi Direct tethering.
 */
public class WifiDirectTetheringControlFeature extends WifiTetheringControlFeature {
    private static final String logTag = WifiDirectTetheringControlFeature.class.getSimpleName();

    @Inject
    public WifiDirectTetheringControlFeature(final Context context,
                                             final SettingsStorage settingsStorage,
                                             final LogDispatcher logger) {
        super(context, settingsStorage, logger);
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        try {
            super.setFeatureState(enable);

            LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_40, "DisableWifiTethering", !enable));
            // Repeats the parent's null check: without a WifiManager the parent returns early, and
            // no P2P registration should follow.
            if (getWifiManager() != null && isFeatureEnabled() && isTetherable()) {
                registerActions(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            }
        } catch (RuntimeException e) {
            throw new FeatureException(e);
        }
    }

    @Override
    protected void handleConflictIntent(final Context context, final Intent intent) throws FeatureException {
        if (intent.getAction().equals(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)) {
            // A missing extra yields -1, which falls into the not-enabled branch like any other
            // state.
            final int wifiDirectState = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            getLogger().debugf("[%s] @handleConflictIntentReceived, WiFi P2P state changed, state=%s", logTag, wifiDirectState);

            if (wifiDirectState == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                getLogger().debugf("[%s] WiFi direct is enabled!", logTag);

                if (isFeatureEnabled()) {
                    removeTetherInterface();
                }
            } else {
                getLogger().debugf("[%s] WiFi direct is disabled!", logTag);
            }
        } else {
            // Tether-change, AP state and supplicant state actions keep the parent's removal
            // behaviour.
            super.handleConflictIntent(context, intent);
        }
    }

}
