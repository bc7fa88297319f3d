/*
 * Extends the default WifiConfiguration builder with the EAP case. It enables 802.1X and WPA-EAP
 * key management over the WPA and RSN protocols with a wide cipher set, then passes certificate
 * and keystore details to two abstract hooks. Helpers turn the configured CA and user certificate
 * names into keystore aliases through the injected storage and return "" when nothing is
 * configured or found. Package-private prefix constants are kept here for building keystore
 * references.
 */
package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertificateMetadata;
import net.quaritor.mobicontrol.certificate2.CertificateStorage2;

import org.jetbrains.annotations.NotNull;

public abstract class CertificateWifiConfigurator extends DefaultWifiConfigurator {
    final static String USER_KEY_PREFIX = "USRPKEY_";

    final static String KEYSTORE_URI_PREFIX = "keystore://";
    final static String USER_CERT_PREFIX = "USRCERT_";
    final static String CA_CERT_PREFIX = "CACERT_";

    private final CertificateStorage2 certificateStore;

    @Inject
    public CertificateWifiConfigurator(@NotNull final CertificateStorage2 certificateStore) {
        this.certificateStore = certificateStore;
    }

    @Override
    protected void applyEapSecurity(final WifiSettings settings, final WifiConfiguration wifiConfiguration) {
        // These calls only add bits; DefaultWifiConfigurator's applyBaseSettings is what clears
        // the sets.
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        // Certificate settings run before keystore settings, and both hooks see the
        // key-management, cipher and protocol bits already set.
        applyCertificateSettings(settings, wifiConfiguration);
        applyKeyStoreSettings(settings, wifiConfiguration);
    }

    protected abstract void applyCertificateSettings(WifiSettings settings, WifiConfiguration wifiConfiguration);

    protected abstract void applyKeyStoreSettings(WifiSettings settings, WifiConfiguration wifiConfiguration);

    /**
     * Returns the stored alias for the CA name and key, or "" when no name is set or the store
     * returns null; an unset name never queries the store.
     */
    protected String resolveCaCertificate(final WifiSettings settings) {
        final CertificateMetadata metadata;

        if (!TextUtils.isEmpty(settings.getCaCertificate())) {
            metadata = certificateStore.getCertificate(settings.getCaCertificate(), settings.getCaCertificateKey());
        } else {
            metadata = null;
        }

        return metadata == null ? "" : metadata.getAlias();
    }

    /**
     * Same lookup as resolveCaCertificate, for the user certificate name and key.
     */
    protected String resolveUserCertificate(final WifiSettings settings) {
        final CertificateMetadata metadata;
        if (!TextUtils.isEmpty(settings.getUserCertificate())) {
            metadata = certificateStore.getCertificate(settings.getUserCertificate(), settings.getUserCertificateKey());
        } else {
            metadata = null;
        }

        return metadata == null ? "" : metadata.getAlias();
    }
}
