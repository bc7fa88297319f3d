/*
 * Builds a platform WifiConfiguration from WifiSettings by filling one new object through the
 * WifiConfigurator hooks. The base hook quotes the SSID, marks the network hidden, gives it a
 * fixed priority and clears all five allowed-bit sets. Each security hook then sets the bits and
 * keys for open, WEP or WPA-PSK networks. The EAP hook is empty here and
 * CertificateWifiConfigurator overrides it; the status hook marks every configuration enabled.
 */
package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.wifi.config.WifiConfigurator;

public class DefaultWifiConfigurator extends WifiConfigurator<WifiConfiguration> {

    @Override
    protected void applyNoSecurity(final WifiSettings settings, final WifiConfiguration wifiConfiguration) {
        // With only NONE set, WifiUtils.getKeyType classifies the configuration as NONE unless WEP
        // ciphers are also set.
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }

    @Override
    protected void applyWpaPskSecurity(final WifiSettings settings, final WifiConfiguration wifiConfiguration) {
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        // A null or empty password leaves preSharedKey unset; otherwise it is quoted, which the
        // platform reads as an ASCII passphrase.
        final String password = settings.getPassword();
        if (!TextUtils.isEmpty(password)) {
            wifiConfiguration.preSharedKey = StringUtils.quote(password);
        }
    }

    @Override
    protected void applyWepSecurity(final WifiSettings settings, final WifiConfiguration wifiConfiguration) {
        final String password = settings.getPassword();
        if (!TextUtils.isEmpty(password)) {
            // Only key slot 0 is filled and then used for transmit; WepKeys.toWepKey does the
            // conversion.
            wifiConfiguration.wepKeys[0] = WepKeys.toWepKey(password);
        }

        wifiConfiguration.wepTxKeyIndex = 0;
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        // NONE together with the WEP40 and WEP104 group ciphers is what WifiUtils.getKeyType
        // classifies as WEP.
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
    }

    /**
     * Sets no bits, so a plain default configurator produces EAP networks without EAP key
     * management.
     */
    @Override
    protected void applyEapSecurity(final WifiSettings settings, final WifiConfiguration wifiConfiguration) {
    }

    @Override
    protected void applyBaseSettings(final WifiSettings settings, final WifiConfiguration wifiConfiguration) {
        wifiConfiguration.SSID = StringUtils.quote(settings.getSsid());
        // Hidden, so the network can be joined even when its SSID is not broadcast.
        wifiConfiguration.hiddenSSID = true;
        wifiConfiguration.priority = 40;
        // Clearing all five sets gives each security hook an empty start.
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
    }

    @Override
    protected void applyStatus(final WifiSettings settings, final WifiConfiguration wifiConfiguration) {
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
    }

    @Override
    protected WifiConfiguration createConfiguration() {
        return new WifiConfiguration();
    }
}
