/*
 * Bundles the Wi-Fi profile restriction and the minimum Wi-Fi security feature into one injectable
 * category; apply and rollback reach both in that order, and their keys are reported together.
 */
package net.quaritor.mobicontrol.featurecontrol.category;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.feature.wifi.DisableWifiProfilesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.MinimumWifiSecurityFeature;

/**
 * Networks: Wi-Fi profile changes and the minimum Wi-Fi security level.
 */
public class NetworkFeature extends CategoryFeature {
    @Inject
    public NetworkFeature(final DisableWifiProfilesFeature wifiProfilesFeature, final MinimumWifiSecurityFeature minimumWifiSecurityFeature) {
        super(wifiProfilesFeature, minimumWifiSecurityFeature);
    }
}
