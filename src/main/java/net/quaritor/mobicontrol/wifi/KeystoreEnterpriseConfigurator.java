/*
 * Writes EAP settings into a WifiConfiguration as raw field strings through
 * enterpriseConfig.setFieldValue, pointing the client key and certificates at keystore entries
 * with an engine enabled. After the base status step it reads the written fields back. For
 * password-only EAP, meaning an identity and a password but no client certificate, it clears the
 * protocol and cipher sets, disables the engine and prefixes phase 2 with "auth=".
 */
package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class KeystoreEnterpriseConfigurator extends CertificateWifiConfigurator {

    /**
     * For this entry point only applyStatus runs, and the object must be a WifiConfiguration or
     * the cast throws ClassCastException.
     */
    @Override
    protected void configureFromObject(final WifiSettings wifiSettings, final Object wifiConfiguration) {
        applyStatus(wifiSettings, (WifiConfiguration) wifiConfiguration);
    }

    @Inject
    public KeystoreEnterpriseConfigurator(@NotNull final CertificateStorage2 certificateStorage) {
        super(certificateStorage);
    }

    @Override
    protected void applyCertificateSettings(final WifiSettings settings, final WifiConfiguration configuration) {
        configuration.enterpriseConfig.setFieldValue("eap", StringUtils.nullToEmpty(settings.getEapMethod().getName()));
        configuration.enterpriseConfig.setFieldValue("phase2", StringUtils.nullToEmpty(settings.getPhase2Auth().getName()));
        configuration.enterpriseConfig.setFieldValue("identity", StringUtils.nullToEmpty(settings.getUser()));
        configuration.enterpriseConfig.setFieldValue("anonymous_identity", StringUtils.nullToEmpty(settings.getAnonymousIdentity()));
        configuration.enterpriseConfig.setFieldValue("password", StringUtils.nullToEmpty(settings.getPassword()));
    }

    @Override
    protected void applyKeyStoreSettings(final WifiSettings settings, final WifiConfiguration configuration) {
        if (!TextUtils.isEmpty(settings.getUserCertificate())) {
            configuration.enterpriseConfig.setFieldValue("engine", "1");
            configuration.enterpriseConfig.setFieldValue("engine_id", "keystore");
            configuration.enterpriseConfig.setFieldValue("key_id", "USRPKEY_" + StringUtils.nullToEmpty(resolveUserCertificate(settings)));
            configuration.enterpriseConfig.setFieldValue("client_cert", "keystore://USRCERT_" + StringUtils.nullToEmpty(resolveUserCertificate(settings)));
        }

        if (!TextUtils.isEmpty(settings.getCaCertificate())) {
            configuration.enterpriseConfig.setFieldValue("ca_cert", "keystore://CACERT_" + StringUtils.nullToEmpty(resolveCaCertificate(settings)));
        }
    }

    @Override
    protected void applyStatus(WifiSettings settings, WifiConfiguration configuration) {
        // The base status logic runs first, and the check below then reads back the field values
        // now on the configuration, so it sees whatever was written before it.
        super.applyStatus(settings, configuration);

        // EAP with identity and password but no client certificate: reset ciphers and protocols
        if (!TextUtils.isEmpty(configuration.enterpriseConfig.getFieldValue("eap")) && TextUtils.isEmpty(configuration.enterpriseConfig.getFieldValue("client_cert"))
                && !TextUtils.isEmpty(configuration.enterpriseConfig.getFieldValue("identity"))
                && !TextUtils.isEmpty(configuration.enterpriseConfig.getFieldValue("password"))) {
            // Clearing drops every protocol and cipher bit set earlier on this configuration.
            configuration.allowedProtocols.clear();
            configuration.allowedPairwiseCiphers.clear();
            configuration.allowedGroupCiphers.clear();

            // disable engine
            configuration.enterpriseConfig.setFieldValue("engine", "0");

            // Only a non-empty phase 2 gets the prefix, so a stored "MSCHAPV2" becomes
            // "auth=MSCHAPV2" and an empty value stays empty.
            if (!TextUtils.isEmpty(configuration.enterpriseConfig.getFieldValue("phase2"))) {
                configuration.enterpriseConfig.setFieldValue("phase2", "auth=" + configuration.enterpriseConfig.getFieldValue("phase2"));
            }
        }
    }
}
