/*
 * Immutable holder of the four certificate lookup strings that VpnClientSettingsReader reads from
 * CaCertIssuer, CaCertSn, UserCertIssuer and UserCertSn. Each string is "" rather than null when
 * unset.
 */
package net.quaritor.mobicontrol.vpn;

import android.text.TextUtils;

/**
 * The CA and user certificates of a profile, each named by its issuer (alias) and serial number
 * (store) in the agent's certificate records.
 */
public final class VpnCertificateSettings {
    private final String caCertificateAlias;
    private final String caCertificateStore;
    private final String userCertificateAlias;
    private final String userCertificateStore;

    public VpnCertificateSettings(final String caCertificateAlias, final String caCertificateStore,
                                  final String userCertificateAlias, final String userCertificateStore) {
        this.caCertificateAlias = caCertificateAlias;
        this.caCertificateStore = caCertificateStore;
        this.userCertificateAlias = userCertificateAlias;
        this.userCertificateStore = userCertificateStore;
    }

    /**
     * Only the alias decides presence. An alias with an empty store still counts, and a store
     * without an alias does not. TextUtils.isEmpty treats null and "" alike.
     */
    public boolean hasCaCertificate() {
        return !TextUtils.isEmpty(caCertificateAlias);
    }

    public boolean hasUserCertificate() {
        return !TextUtils.isEmpty(userCertificateAlias);
    }

    public String getCaCertificateAlias() {
        return caCertificateAlias;
    }

    public String getCaCertificateStore() {
        return caCertificateStore;
    }

    public String getUserCertificateAlias() {
        return userCertificateAlias;
    }

    public String getUserCertificateStore() {
        return userCertificateStore;
    }
}
