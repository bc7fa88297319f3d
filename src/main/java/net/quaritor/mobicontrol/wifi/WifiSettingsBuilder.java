/*
 * Collects Wi-Fi profile fields through chained setters and copies them into a new WifiSettings on
 * build. It checks only two rules: phase 2 authentication can't be set to null, and EAP mode needs
 * an EAP method other than NONE. Fields that are never set stay null in the result.
 * WifiConfigStorage.getSettings is one caller that fills the builder from stored values.
 */
package net.quaritor.mobicontrol.wifi;

import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.Nullable;

public final class WifiSettingsBuilder {
    
    /**
     * Mode is the only field with a getter, so callers can read it back before build.
     */
    private WifiSecurityType mode;
    private EapMethod eapType;
    private Phase2AuthType phase2Type;
    private String identity;
    private String username;
    private String password;
    private String userCertIssuer;
    private String caCertSerial;
    private String caCertIssuer;
    private String anonIdentity;
    private String userCertSerial;
    private String ssid;
    private String proxyAddress;
    /**
     * The proxy port is kept as text and passed to WifiSettings unchanged, without parsing.
     */
    private String proxyPort;

    public WifiSettingsBuilder setSsid(final String ssid) {
        this.ssid = ssid;
        return this;
    }

    public WifiSecurityType getMode() {
        return mode;
    }

    public WifiSettingsBuilder setMode(final WifiSecurityType mode) {
        this.mode = mode;
        return this;
    }

    public WifiSettingsBuilder setPassword(final String password) {
        this.password = password;
        return this;
    }

    public WifiSettingsBuilder setIdentity(final String identity) {
        this.identity = identity;
        return this;
    }

    public WifiSettingsBuilder setUsername(final String username) {
        this.username = username;
        return this;
    }

    public WifiSettingsBuilder setEapType(final EapMethod eapType) {
        this.eapType = eapType;
        return this;
    }

    public WifiSettingsBuilder setPhase2Type(final Phase2AuthType phaseType) {
        // Phase2AuthType.byCode returns null for unknown codes, so a caller passing that result
        // straight in fails here rather than at build.
        Preconditions.checkNotNull(phaseType, "phase 2 authentication can't be null");
        phase2Type = phaseType;
        return this;
    }

    public WifiSettingsBuilder setUserCertIssuer(final String userCertIssuer) {
        this.userCertIssuer = userCertIssuer;
        return this;
    }

    public WifiSettingsBuilder setUserCertSerial(@Nullable final String userCertSerial) {
        this.userCertSerial = userCertSerial;
        return this;
    }

    public WifiSettingsBuilder setCaCertIssuer(final String caCertIssuer) {
        this.caCertIssuer = caCertIssuer;
        return this;
    }

    public WifiSettingsBuilder setCaCertSerial(final String caCertSerial) {
        this.caCertSerial = caCertSerial;
        return this;
    }

    public WifiSettingsBuilder setAnonIdentity(final String anonIdentity) {
        this.anonIdentity = anonIdentity;
        return this;
    }

    public WifiSettingsBuilder setProxyAddress(final String proxyAddress) {
        this.proxyAddress = proxyAddress;
        return this;
    }

    public WifiSettingsBuilder setProxyPort(final String proxyPort) {
        this.proxyPort = proxyPort;
        return this;
    }

    public WifiSettings build() {
        // A null eapType is not equal to NONE, so this check fails only when NONE is set
        // explicitly.
        if (mode == WifiSecurityType.EAP) {
            Preconditions.checkState(eapType != EapMethod.NONE, "'EAP' method should be set when mode is EAP");
        }
        WifiSettings target = new WifiSettings();
        target.setSsid(ssid);
        target.setWiFiSecurity(mode);
        target.setUser(username);
        target.setPassword(password);
        // The identity value is copied into the configuration version id of the target.
        target.setConfigurationVersionId(identity);
        target.setEapMethod(eapType);
        target.setPhase2Auth(phase2Type);

        // Issuer values go into the certificate fields, and serial numbers go into the matching
        // key fields.
        target.setUserCertificate(userCertIssuer);
        target.setUserCertificateKey(userCertSerial);
        target.setCaCertificate(caCertIssuer);
        target.setCaCertificateKey(caCertSerial);
        target.setAnonymousIdentity(anonIdentity);

        target.setProxyAddress(proxyAddress);
        target.setProxyPort(proxyPort);
        return target;
    }
}
