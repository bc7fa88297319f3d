package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Like the string-field converter, except the private key is reached through the keystore engine
 * (engine, engine_id, key_id) instead of a private_key path.
 */
public class KeystoreEnterpriseConfigurator extends CertificateWifiConfigurator {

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
        configuration.eap.setValue(StringUtils.nullToEmpty(settings.getEapMethod().getName()));
        configuration.phase2.setValue(StringUtils.nullToEmpty(settings.getPhase2Auth().getName()));
        configuration.identity.setValue(StringUtils.nullToEmpty(settings.getUser()));
        configuration.anonymous_identity.setValue(StringUtils.nullToEmpty(settings.getAnonymousIdentity()));
        configuration.password.setValue(StringUtils.nullToEmpty(settings.getPassword()));
    }

    @Override
    protected void applyKeyStoreSettings(final WifiSettings settings, final WifiConfiguration configuration) {
        if (!TextUtils.isEmpty(settings.getUserCertificate())) {
            configuration.engine.setValue("1");
            configuration.engine_id.setValue("keystore");
            configuration.key_id.setValue("USRPKEY_" + StringUtils.nullToEmpty(resolveUserCertificate(settings)));
            configuration.client_cert.setValue("keystore://USRCERT_" + StringUtils.nullToEmpty(resolveUserCertificate(settings)));
        }

        if (!TextUtils.isEmpty(settings.getCaCertificate())) {
            configuration.ca_cert.setValue("keystore://CACERT_" + StringUtils.nullToEmpty(resolveCaCertificate(settings)));
        }
    }

    @Override
    protected void applyStatus(WifiSettings settings, WifiConfiguration configuration) {
        // Runs after the base status, so the resets below take precedence over base values.
        super.applyStatus(settings, configuration);

        // EAP with identity and password but no client certificate: reset ciphers and protocols
        if (!TextUtils.isEmpty(configuration.eap.value()) && TextUtils.isEmpty(configuration.client_cert.value())
                && !TextUtils.isEmpty(configuration.identity.value())
                && !TextUtils.isEmpty(configuration.password.value())) {
            configuration.allowedProtocols.clear();
            configuration.allowedPairwiseCiphers.clear();
            configuration.allowedGroupCiphers.clear();

            // disable engine
            configuration.engine.setValue("0");

            // Phase2 gets an "auth=" prefix, so "MSCHAPV2" becomes "auth=MSCHAPV2"; an empty
            // phase2 stays empty.
            if (!TextUtils.isEmpty(configuration.phase2.value())) {
                configuration.phase2.setValue("auth=" + configuration.phase2.value());
            }
        }
    }
}
