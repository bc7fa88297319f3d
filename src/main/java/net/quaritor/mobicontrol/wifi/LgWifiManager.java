/*
 * Manages Wi-Fi networks on LG devices through the vendor LGMDMManager. The injected converter
 * turns settings into an LGMDMWifiConfiguration, which is then added, updated or removed through
 * the MDM calls, and each operation that runs is reported through notifyWifiChanged with its
 * result. Updates reuse the network id and the key management of the network already configured on
 * the device. All three operations are synchronized on the instance and do nothing when
 * isWifiAvailable returns false.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.google.common.base.Optional;
import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMWifiConfiguration;

import java.util.BitSet;

import javax.inject.Inject;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

import org.jetbrains.annotations.NotNull;

public class LgWifiManager extends BaseWifiManager {

    /**
     * The converter is injected as a raw WifiConfigConverter and stored with its LG type, and
     * LgWifiModule binds it to LgWifiConfigConverter; a binding whose convert does not return an
     * LGMDMWifiConfiguration fails with ClassCastException at the assignments below.
     */
    private final WifiConfigConverter<LGMDMWifiConfiguration> configurationFactory;
    private final LGMDMManager lgMdmManager;

    @Inject
    public LgWifiManager(@NotNull final LGMDMManager lgMdmManager, @NotNull final Context context,
                         @NotNull final EventJournal eventJournal, @NotNull final MessageBus messageBus,
                         @NotNull final WifiConfigConverter configurationFactory,
                         @NotNull final LogDispatcher logDispatcher) {
        super(context, eventJournal, messageBus, logDispatcher);
        this.configurationFactory = configurationFactory;
        this.lgMdmManager = lgMdmManager;
    }

    @Override
    public synchronized void addAccessPoint(final WifiSettings settings) {
        if (isWifiAvailable()) {
            getLogger().infof("[LgWiFiManager][addWifiAccessPoint] Adding network {SSID=%s}", settings.getSsid());

            final LGMDMWifiConfiguration configuration = configurationFactory.convert(settings);
            // A non-negative result is the new network id and that network is enabled, while a
            // negative result is an error code passed to logAddError.
            final int result = lgMdmManager.addWifiNetwork(configuration);

            if (result >= 0) {
                lgMdmManager.enableWifiNetwork(result, false);
            } else {
                logAddError(result);
            }

            // The change is announced even after a failed add, with the negative result passed
            // along.
            notifyWifiChanged(WifiOperation.WIFI_ADD, configuration.SSID, result);
        }
    }

    @Override
    public synchronized void replaceAccessPoint(final WifiSettings settings, final ConfiguredNetwork configuredNetwork) {
        // Nothing happens unless the network to replace exists; its network id is copied so that
        // the MDM update targets that entry instead of creating a new one.
        if (isWifiAvailable() && configuredNetwork.isPresent()) {
            final LGMDMWifiConfiguration configuration = configurationFactory.convert(settings);
            configuration.networkId = configuredNetwork.getConfiguration().networkId;
            // Key management is taken from the device's current network with the same SSID,
            // overriding what the converter produced.
            copyAllowedKeyManagement(settings.getSsid(), configuration);

            getLogger().infof("[LgWiFiManager][updateWifiAccessPoint] Updating network {SSID=%s}", settings.getSsid());
            final int result = lgMdmManager.updateWifiNetwork(configuration);

            // Failed updates are logged through the same code table as adds, and a successful
            // update does not re-enable the network.
            if (result < 0) {
                logAddError(result);
            }

            notifyWifiChanged(WifiOperation.WIFI_UPDATE, configuration.SSID, result);
        }
    }

    @Override
    public synchronized void removeAccessPoint(final ConfiguredNetwork configuredNetwork) {
        if (isWifiAvailable()) {
            final WifiConfiguration configuration = configuredNetwork.getConfiguration();
            // Invalid configurations are skipped without any notification.
            if (WifiUtils.isValidConfiguration(configuration)) {
                getLogger().infof("[LgWiFiManager][deleteWifiAccessPoint] Removing network {SSID=%s, netId=%s} ..",
                        configuration.SSID, configuration.networkId);

                lgMdmManager.removeWifiNetwork(configuration.networkId);
                // The removal is persisted with saveWifiConfiguration, and the notification always
                // reports 0 because no result is read from removeWifiNetwork.
                lgMdmManager.saveWifiConfiguration();

                notifyWifiChanged(WifiOperation.WIFI_DELETE, configuration.SSID, 0);
            }
        }
    }

    // Keeps the key management of an already configured network with the same SSID.
    private void copyAllowedKeyManagement(final String ssid, final LGMDMWifiConfiguration configuration) {
        // Configured networks store SSIDs inside quotes, so Office is looked up with its quotes
        // included; when there is no match, or the match has no key-management set, the
        // converter's value is kept.
        final Optional<WifiConfiguration> existingConfiguration = WifiUtils.findConfigurationBySsid(StringUtils.quote(ssid), getWifiManager().getConfiguredNetworks());
        if (existingConfiguration.isPresent()) {
            final BitSet allowedKeyManagement = existingConfiguration.get().allowedKeyManagement;
            if (allowedKeyManagement != null) {
                // The existing BitSet object itself is assigned, not a copy of it.
                configuration.allowedKeyManagement = allowedKeyManagement;
            }
        }
    }

    private void logAddError(final int result) {
        // Maps the LG add and update error codes to messages; any other value such as -13 is
        // logged with its number, as in "Unrecognized error result type: -13".
        switch (result) {
            case -12:
                getLogger().errorf("[LgWifiManager] Invalid EAP string");
                break;
            case -14:
                getLogger().errorf("[LgWifiManager] Invalid Phase2 string");
                break;
            case -10:
                getLogger().errorf("[LgWifiManager] No certificate name");
                break;
            case -11:
                getLogger().errorf("[LgWifiManager] Keystore is locked");
                break;
            case -1:
                getLogger().errorf("[LgWifiManager] General failure while adding WiFi config");
                break;
            default:
                getLogger().errorf("[LgWifiManager] Unrecognized error result type: " + result);
        }
    }
}
