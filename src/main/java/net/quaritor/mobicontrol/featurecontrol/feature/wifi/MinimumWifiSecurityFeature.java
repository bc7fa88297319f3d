/*
 * Enforces a minimum Wi-Fi security level on generic Android devices. It disables configured
 * networks whose security mode is below the required level and records their SSIDs in a
 * disabled-network preference store. When the requirement drops to 0, it re-enables the recorded
 * networks. The required level lives only in the in-memory field securityLevel: apply sets it from
 * settings, and rollback sets it to 0. apply then either disables low networks on the executor and
 * listens for supplicant and AP broadcasts, or stops listening and restores networks. Policy
 * checks and MDM configuration changes recheck single networks, and every enable or disable goes
 * through synchronized setNetworkEnabled.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.appcontrol.PreferenceAccessException;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.wifi.WifiAccessPointManager;
import net.quaritor.mobicontrol.wifi.WifiConfigStorage;
import net.quaritor.mobicontrol.wifi.WifiUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 
 * Implements the MinimumWifiSecurityLevel device feature.
 * 
 */
@Singleton
public class MinimumWifiSecurityFeature extends WifiFeatureBase {

    private static final String TAG = "Enterprise22MinimumWifiSecurityFeature";

    /**
     * Same stored key as LgMinimumWifiSecurityFeature.
     */
    private static final StorageKey FEATURE_KEY = StorageKey.create("DeviceFeature", "MinimumWifiSecurityLevel");

    private final ExecutorService executor;
    /**
     * Not persisted by this class. It is 0 after construction, so isFeatureEnabled returns false
     * until apply has copied the stored requirement into it.
     */
    private int securityLevel;

    @Inject
    public MinimumWifiSecurityFeature(@NotNull final Context context, @NotNull final ExecutorService executor, @NotNull final WifiUtils wifiUtils, @NotNull final WifiConfigStorage wifiConfigStorage,
                                      @NotNull final WifiAccessPointManager accessPointManager, @NotNull final SettingsStorage settingsStorage, @NotNull final RepeatedCommandGuard repeatedCommandGuard,
                                      @NotNull final TaskExecutor taskExecutor, @NotNull final LogDispatcher logger) {
        super(context, wifiUtils, wifiConfigStorage, accessPointManager, settingsStorage, "MinimumWifiSecurityLevel", repeatedCommandGuard, taskExecutor, logger);
        this.executor = executor;
        securityLevel = 0;
    }

    @Override
    public boolean isFeatureEnabled() {
         // Any level above 0 counts as enabled; 0 means no minimum.
         return getSecurityLevel() > 0;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_enforce_wifi_min_security);
    }

    @Override
    public void apply() throws FeatureException {
        // Without a WifiManager, apply does nothing at all, including leaving the in-memory level
        // unchanged.
        if (getWifiManager() != null) {
            int currentSecurityLevel = getSecurityLevel();
            // A missing setting gives 0, which leads to the restore branch below.
            int requiredSecurityLevel = getSettingsStorage().getValue(FEATURE_KEY).getInteger().or(0);

            getLogger().debugf("[DFC] [%s] [apply] - current security=%s, required security=%s", TAG, currentSecurityLevel, requiredSecurityLevel);

            // Example: the field is 0 and the stored value is 2. The field becomes 2,
            // isFeatureEnabled turns true, and networks whose mode is below 2 get disabled.
            if (currentSecurityLevel != requiredSecurityLevel) {
                applySecurityLevel(requiredSecurityLevel);
            }

            // Checked after the update, so the branch follows the requirement just applied.
            if (isFeatureEnabled()) {
                // The scan runs off the calling thread and reads getSecurityLevel when the task
                // runs, not when it is submitted.
                executor.submit(
                        new Runnable() {
                            @Override
                            public void run() {
                                disableAllNetworks(getSecurityLevel());
                            }
                        }
                );
                // These two broadcast actions are handed to the base class while a minimum is
                // enforced; the else branch stops listening.
                listenForActions(new String[]{
                        "android.net.wifi.supplicant.STATE_CHANGE",
                        "android.net.wifi.WIFI_AP_STATE_CHANGED"
                });
            } else {
                stopListening();

                // Restore has to run before the preference store is cleared, because
                // restoreAllDisabledNetworks decides what to re-enable from hasItem on that store.
                executor.submit(
                        new Runnable() {
                            @Override
                            public void run() {
                                restoreAllDisabledNetworks();
                                try {
                                    getDisabledNetworkPreferences(getContext()).removeAll();
                                } catch (PreferenceAccessException e) {
                                    // A failure here leaves the SSID records in place after the
                                    // networks have already been re-enabled.
                                    getLogger().errorf("[%s][apply] Error clearing preference file", TAG, e);
                                }
                            }
                        }
                );
            }
        }
    }

    @Override
    protected void rollbackInternal() throws FeatureException {
        // Resets only the in-memory level; it does not re-enable networks or touch the preference
        // store itself.
        if (getWifiManager() != null) {
            getLogger().info("[DFC] wiping " + getKeys() + " to 0");
            applySecurityLevel(0);
        }
    }

    @Override
    protected boolean isWipeNeeded() {
        // Uses the in-memory level, so this is false until apply has set a non-zero requirement.
        return getSecurityLevel() != 0;
    }

    @Override
    protected void onCheckWifiProfilesPolicyConflict(final WifiInfo wifiInfo) {
        // The check runs on the executor, so wifiInfo is the snapshot passed in, while the level
        // compared is the one at run time.
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        getLogger().debugf("[%s][onCheckWifiProfilesPolicyConflict] wifi:\n\t", TAG, wifiInfo);
                        // Only the currently connected network is checked; a disconnected snapshot
                        // does nothing.
                        if (WifiUtils.isConnected(wifiInfo)) {
                            final WifiConfiguration config =
                                    WifiUtils.findConfigurationById(wifiInfo.getNetworkId(), getWifiManager().getConfiguredNetworks());
                            // With no configuration matching the network id, it only logs a
                            // warning and disables nothing.
                            if (config == null) {
                                getLogger().warningf("[%s] *** No configuration match found to delete {SSID=%s}", TAG, wifiInfo.getSSID());
                            } else {
                                final int securityType = WifiUtils.getKeyType(config).getMode();
                                // Strictly below: a network whose mode equals the required level
                                // stays enabled.
                                if (securityType < getSecurityLevel()) {
                                    setNetworkEnabled(config, false);
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onMdmWifiConfigChanged(final String changeType, final String ssid, final int networkId) {
        // The base handling runs first, before any of this class's own bookkeeping.
        super.onMdmWifiConfigChanged(changeType, ssid, networkId);

        try {
            // Any MDM change to an SSID drops it from the disabled record before the check below.
            // If the network is disabled again, setNetworkEnabled adds it back.
            if (getDisabledNetworkPreferences(getContext()).hasItem(ssid)) {
                getDisabledNetworkPreferences(getContext()).remove(ssid);
            }
        } catch (PreferenceAccessException e) {
            getLogger().errorf("[%s][onMdmWifiConfigChanged] Error reading/writing from preference file", TAG, e);
        }

        // Negative network ids, and change types other than WIFI_ADD and WIFI_UPDATE, skip the
        // security check.
        if (isFeatureEnabled() && networkId >= 0) {
            if ("WIFI_ADD".equals(changeType)
                    || "WIFI_UPDATE".equals(changeType)) {
                final WifiConfiguration configuration =
                        WifiUtils.findConfigurationBySsid(ssid, getWifiManager().getConfiguredNetworks()).orNull();
                if (WifiUtils.isValidConfiguration(configuration)) {
                    // Rule for an added or updated network: if its mode is below the in-memory
                    // level, it is disabled.
                    final int securityLevel = WifiUtils.getKeyType(configuration).getMode();
                    if (securityLevel < getSecurityLevel()) {
                        setNetworkEnabled(configuration, false);
                    }
                }
            }
        }
    }

    /**
     * Package-private and final; it returns the in-memory requirement, not the device or stored
     * value.
     */
    final int getSecurityLevel() {
        return securityLevel;
    }

    private void applySecurityLevel(final int securityLevel) {
        // Repeating the same level neither changes state nor logs anything.
        if (this.securityLevel != securityLevel) {
            this.securityLevel = securityLevel;
            getLogger().debugf("[%s] Minimum Wi-Fi security level updated to %s", TAG, securityLevel);
        }
    }

    /**
     * Disables each configured network whose mode is below securityFilterLevel. A null list from
     * the Wi-Fi manager only logs a warning.
     */
    final void disableAllNetworks(final int securityFilterLevel) {
        getLogger().infof("[%s][disableAllNetworks] securityFilterLevel: %s", TAG, securityFilterLevel);
        final List<WifiConfiguration> configuredNetworks = getWifiManager().getConfiguredNetworks();
        if (configuredNetworks == null) {
            getLogger().warningf("[%s][disableAllNetworks] No configured networks available", TAG);
            return;
        }
        for (final WifiConfiguration config : configuredNetworks) {
            final int securityLevel = WifiUtils.getKeyType(config).getMode();
            if (securityLevel < securityFilterLevel) {
                // Each disabled network also triggers its own toast in setNetworkEnabled, so five
                // low networks give five toasts.
                setNetworkEnabled(config, false);
            }
        }
    }

    /**
     * Re-enables only the configured networks whose SSID is in the disabled record. It leaves the
     * record itself unchanged; apply clears it afterwards.
     */
    final void restoreAllDisabledNetworks() {
        for (final WifiConfiguration config : getWifiManager().getConfiguredNetworks()) {
            try {
                if (getDisabledNetworkPreferences(getContext()).hasItem(config.SSID)) {
                    setNetworkEnabled(config, true);
                }
            } catch (PreferenceAccessException e) {
                // A read error is logged per network, and the loop moves on to the next
                // configuration.
                getLogger().errorf("[%s][restoreAllDisabledNetworks] Error reading preference file", TAG, e);
            }
        }
    }

    /**
     * Synchronized so that executor tasks and callbacks on this instance cannot interleave
     * disconnects, preference writes and enable or disable calls.
     */
    private synchronized void setNetworkEnabled(final WifiConfiguration config, final boolean enabled) {
        boolean needReconnection = false;
        if (enabled) {
            // enable
            getWifiManager().enableNetwork(config.networkId, false);
            getLogger().debugf("[%s] --> Server policy restriction taken off, re-enabled Wi-Fi profile {SSID=%s}", TAG, config.SSID);

            // Asks for a reconnect only when there is no connection info at all.
            if (getWifiManager().getConnectionInfo() == null) {
                getWifiManager().reconnect();
            }
        } else {
            // disable, disconnect from AP first if necessary
            final WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
            // Disconnects only when the current connection's SSID matches this profile.
            // needReconnection then triggers a reconnect once the profile has been disabled.
            if (wifiInfo != null && WifiUtils.ssidsMatch(wifiInfo.getSSID(), config.SSID)) {
                getWifiManager().disconnect();
                needReconnection = true;
            }
            try {
                // The SSID is recorded before the network is disabled. If this write fails, the
                // network is still disabled, but restoreAllDisabledNetworks will not find it.
                getDisabledNetworkPreferences(getContext()).add(config.SSID);
            } catch (PreferenceAccessException e) {
                getLogger().errorf("[%s][setNetworkEnabled] Error writing to preference file", TAG, e);
            }
            getWifiManager().disableNetwork(config.networkId);
            if (needReconnection) {
                getWifiManager().reconnect();
            }
            getLogger().infof(
                    "[%s] --> Server policies restrict the use of Wi-Fi profile {SSID=%s} not meeting the required security level %s",
                    TAG,
                    config.SSID,
                    getSecurityLevel());
            // The toast is sent only on the disable path, never when a network is re-enabled.
            getToastNotifier().send(getToastMessage());
        }
    }
}
