/*
 * Applies Wi-Fi access point changes on Amazon devices by sending policies to AmazonPolicyManager
 * on behalf of the injected admin component, rather than editing networks directly. Adding
 * converts WifiSettings into a Bundle and sends it in a POLICY_WIFI policy as a CONFIGURE_PROFILE
 * value. Removing sends only the SSID as a REMOVE_PROFILE value. Replacing chains removal and then
 * adding, and newConfiguration builds a ConfiguredNetwork in memory that no policy call touches.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

import org.jetbrains.annotations.NotNull;

public class AmazonWifiManager extends BaseWifiManager {

    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;
    private final WifiConfigConverter<Bundle> bundleConverter;

    @Inject
    public AmazonWifiManager(@NotNull final Context context,
                             @NotNull final EventJournal eventJournal,
                             @NotNull final MessageBus messenger,
                             @NotNull final AmazonPolicyManager policyManager,
                             @Admin @NotNull final ComponentName adminComponent,
                             @NotNull final WifiConfigConverter bundleConverter,
                             @NotNull final LogDispatcher logger) {
        super(context, eventJournal, messenger, logger);

        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
        this.bundleConverter = bundleConverter;
    }

    @Override
    public void addAccessPoint(final WifiSettings settings) {
        getLogger().infof("[AmazonWiFiManager][addWifiAccessPoint] Adding network {SSID=%s}", settings.getSsid());
        // When isWifiAvailable is false, nothing is converted or sent and no error is raised, so
        // the method simply returns.
        if (isWifiAvailable()) {
            getLogger().info("[AmazonWiFiManager][addWifiAccessPoint] valid - continue adding");
            final Bundle bundle = bundleConverter.convert(settings);
            // The whole converted Bundle travels as the CONFIGURE_PROFILE metadata value of a
            // single POLICY_WIFI policy.
            policyManager.setPolicy(adminComponent, Policy.newPolicy("POLICY_WIFI").addMetadata(
                    PolicyMetadata.newMetadata().addValue("CONFIGURE_PROFILE", bundle))
            );
            getLogger().debug("[AmazonWiFiManager][addAccessPoint] done");
        }
    }

    @Override
    public void replaceAccessPoint(final WifiSettings settings, final ConfiguredNetwork configuredNetwork) {
        // Removal runs first, so the old profile is dropped by its SSID before the new one is
        // configured. Removal does not check Wi-Fi availability, so it still goes out even when
        // the following add is skipped.
        removeAccessPoint(configuredNetwork);
        addAccessPoint(settings);
    }

    @Override
    public ConfiguredNetwork newConfiguration(final String ssid) {
        // Builds a WifiConfiguration in memory that carries only the SSID and a fixed network id,
        // and sends nothing to the policy manager.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.networkId = 1;
        return ConfiguredNetwork.of(config);
    }

    @Override
    public void removeAccessPoint(final ConfiguredNetwork configuredNetwork) {
        getLogger().debugf("[AmazonWiFiManager][deleteAccessPoint] %s", configuredNetwork);
        // An empty ConfiguredNetwork is only logged as a warning, and no policy is sent.
        if (!configuredNetwork.isPresent()) {
            getLogger().warning("[AmazonWiFiManager][deleteAccessPoint]empty configuration");
        } else {
            final Bundle bundle = new Bundle();
            // The removal request identifies the profile by SSID alone, under the wifi.ssid key.
            bundle.putString("wifi.ssid", configuredNetwork.getConfiguration().SSID);
            policyManager.setPolicy(adminComponent, Policy.newPolicy("POLICY_WIFI").addMetadata(
                    PolicyMetadata.newMetadata().addValue("REMOVE_PROFILE", bundle))
            );
        }
    }
}
