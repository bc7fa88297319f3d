/*
 * Disables the WiFi hotspot by saving the soft AP configuration, stopping the AP, and then
 * untethering any WiFi interface that is still tethered. Switching the policy off restarts the AP
 * with the saved configuration. While the policy is on, it listens for tether-change, AP state and
 * supplicant state broadcasts and repeats the removal on each one. Without a WifiManager,
 * setFeatureState only logs the event and leaves the state unchanged.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.tethering;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Control for disabling WiFi tethering.
 */
public class WifiTetheringControlFeature extends BaseTetheringControlFeature {
    private static final String logTag = WifiTetheringControlFeature.class.getSimpleName();
    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;
    /**
     * The AP configuration read just before the AP is stopped, kept only in this field and read by
     * restoreTethering. It is overwritten on every removal while the AP is on, including with null
     * when the manager returns no configuration.
     */
    private WifiConfiguration savedWifiConfiguration;

    @Inject
    public WifiTetheringControlFeature(final Context context,
                                       final SettingsStorage settingsStorage,
                                       final LogDispatcher logger) {
        super(context, settingsStorage, "DisableWifiTethering",
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), logger);
        this.connectivityManager = getConnectivityManager();
        Preconditions.checkNotNull(connectivityManager, "connectivityManager parameter can't be null.");
        // Not checked for null. Methods that use it either test it or run only after
        // setFeatureState has passed its null check.
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    protected WifiManager getWifiManager() {
        return wifiManager;
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, "DisableWifiTethering", !enable));

        if (getWifiManager() == null) {
            return;
        }
        super.setFeatureState(enable);

        // These actions are added to the base tether-change registration only when the device
        // reports WiFi tether patterns.
        if (isFeatureEnabled() && isTetherable()) {
            registerActions(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        }
    }

    @Override
    protected Optional<String[]> getTetherableRegexs() {
        return Optional.fromNullable(connectivityManager.getTetherableWifiRegexs());
    }

    @Override
    protected boolean isTetherable() {
        final Optional<String[]> raw_regexs = getTetherableRegexs();
        return raw_regexs.isPresent() && raw_regexs.get().length > 0;
    }

    @Override
    protected boolean isInterfaceTethered() {
        boolean isTethered = false;

        if (isTetherable()) {
            final String iface = findMatchingInterface(connectivityManager.getTetheredIfaces(), getTetherableRegexs().get());
            isTethered = iface != null && iface.length() > 0;
        }
        return isTethered;
    }

    @Override
    protected void handleConflictIntent(final Context context, final Intent intent) throws FeatureException {
        // wifiManager is dereferenced without a guard. This method runs only from the receiver,
        // which is registered only after setFeatureState found a WifiManager.
        getLogger().debugf("[%s] @handleConflictIntentReceived, WiFi AP changes recv'ed {intent=%s}, isAPEnabled=%s",
                logTag, intent, wifiManager.isWifiApEnabled());

        if (intent.getAction().equals(ConnectivityManager.ACTION_TETHER_STATE_CHANGED)
                || intent.getAction().equals(WifiManager.WIFI_AP_STATE_CHANGED_ACTION)
                || intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {

            removeTetherInterface();
        }
    }


    @Override
    protected void restoreTethering() {
        // Restarting requires a saved configuration and an AP that is currently off, so switching
        // the policy off without an earlier stop does nothing.
        if (wifiManager != null && isTetherable()
                && savedWifiConfiguration != null && !wifiManager.isWifiApEnabled()) {
            getLogger().infof("[%s] Restoring WiFi configuration {config=%s} ..", logTag, savedWifiConfiguration);
            wifiManager.startSoftAp(savedWifiConfiguration);
        }
    }

    @Override
    protected void removeTetherInterface() throws FeatureException {
        if (wifiManager == null || !isTetherable()) {
            return;
        }

        //Disable the wifi AP
        if (wifiManager.isWifiApEnabled()) {
            // backup previous WiFi configuration before disabling it :)
            savedWifiConfiguration = wifiManager.getWifiApConfiguration();

            // When no configuration is returned the AP is not stopped, and restoreTethering later
            // has nothing to restart it with.
            if (savedWifiConfiguration != null) {
                getLogger().infof("[%s] Disabling WiFi AP {config=%s} ..", logTag, savedWifiConfiguration);
                wifiManager.stopSoftAp();
            }
        }

        // Checked after the AP stop, so the base untethers a WiFi interface only if one is still
        // listed as tethered.
        if (isInterfaceTethered()) {
            super.removeTetherInterface();
        }
    }

}
