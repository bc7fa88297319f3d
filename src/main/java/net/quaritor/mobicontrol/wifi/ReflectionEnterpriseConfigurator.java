package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class ReflectionEnterpriseConfigurator extends CertificateWifiConfigurator {

    @Inject
    public ReflectionEnterpriseConfigurator(@NotNull final CertificateStorage2 certificateStorage) {
        super(certificateStorage);
    }

    @Override
    protected void applyCertificateSettings(final WifiSettings settings, final WifiConfiguration configuration) {
        // Method enums are written by their names, and missing strings become empty strings.
        configuration.enterpriseConfig.setFieldValue("eap", StringUtils.nullToEmpty(settings.getEapMethod().getName()));
        configuration.enterpriseConfig.setFieldValue("phase2", StringUtils.nullToEmpty(settings.getPhase2Auth().getName()));
        configuration.enterpriseConfig.setFieldValue("identity", StringUtils.nullToEmpty(settings.getUser()));
        configuration.enterpriseConfig.setFieldValue("anonymous_identity", StringUtils.nullToEmpty(settings.getAnonymousIdentity()));
        configuration.enterpriseConfig.setFieldValue("password", StringUtils.nullToEmpty(settings.getPassword()));
    }

    @Override
    protected void applyKeyStoreSettings(final WifiSettings settings, final WifiConfiguration configuration) {
        if (!TextUtils.isEmpty(settings.getUserCertificate())) {
            configuration.enterpriseConfig.setFieldValue("client_cert", "keystore://USRCERT_" + StringUtils.nullToEmpty(resolveUserCertificate(settings)));
            configuration.enterpriseConfig.setFieldValue("private_key", "keystore://USRPKEY_" + StringUtils.nullToEmpty(resolveUserCertificate(settings)));
        }

        // The CA path has its own check, so it can be set without any client certificate.
        if (!TextUtils.isEmpty(settings.getCaCertificate())) {
            configuration.enterpriseConfig.setFieldValue("ca_cert", "keystore://CACERT_" + StringUtils.nullToEmpty(resolveCaCertificate(settings)));
        }
    }
}
