/*
 * Writes the EAP part of an Android WifiConfiguration through the typed setters of its
 * enterpriseConfig object, filling the two hooks of CertificateWifiConfigurator. One hook copies
 * the EAP method, the phase-2 method and the credentials from WifiSettings, and the other sets
 * certificate aliases resolved by the base class.
 */
package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class EnterpriseConfigConfigurator extends CertificateWifiConfigurator {

    @Inject
    public EnterpriseConfigConfigurator(@NotNull final CertificateStorage2 certificateStorage) {
        super(certificateStorage);
    }

    @Override
    protected void applyCertificateSettings(final WifiSettings settings, final WifiConfiguration configuration) {
        // The EAP and phase-2 enums are passed as their native numeric values rather than names as
        // in the field-string configurators; nullToEmpty turns a missing user, anonymous identity
        // or password into an empty string.
        configuration.enterpriseConfig.setEapMethod(settings.getEapMethod().getNativeMode());
        configuration.enterpriseConfig.setPhase2Method(settings.getPhase2Auth().getNativeCode());
        configuration.enterpriseConfig.setIdentity(StringUtils.nullToEmpty(settings.getUser()));
        configuration.enterpriseConfig.setAnonymousIdentity(StringUtils.nullToEmpty(settings.getAnonymousIdentity()));
        configuration.enterpriseConfig.setPassword(StringUtils.nullToEmpty(settings.getPassword()));
    }

    @Override
    protected void applyKeyStoreSettings(final WifiSettings settings, final WifiConfiguration configuration) {
        // Aliases are set without checking whether the settings name a certificate, and when
        // resolution yields null the alias becomes an empty string.
        configuration.enterpriseConfig.setClientCertificateAlias(StringUtils.nullToEmpty(resolveUserCertificate(settings)));
        configuration.enterpriseConfig.setCaCertificateAlias(StringUtils.nullToEmpty(resolveCaCertificate(settings)));
    }
}
