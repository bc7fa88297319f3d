/*
 * VpnType carrying an IPsec pre-shared key and an optional certificate, both fixed at
 * construction; the type string goes to the parent.
 */
package net.quaritor.mobicontrol.vpn;

import org.jetbrains.annotations.Nullable;

/**
 * An IPsec protocol, secured with a pre-shared key or with certificates.
 */
public class IpsecVpnType extends VpnType {
    private final String ipsecPsk;
    /**
     * Null means no certificate. LgVpnSettingsManager never reads this field and sends only the
     * PSK.
     */
    private final String ipsecCertificate;

    public IpsecVpnType(final String type, final String ipsecPsk, @Nullable final String ipsecCertificate) {
        super(type);
        this.ipsecPsk = ipsecPsk;
        this.ipsecCertificate = ipsecCertificate;
    }

    public String getIpsecPsk() {
        return ipsecPsk;
    }

    /**
     * @return the IPsec certificate, null when none is set
     */
    @Nullable
    public String getIpsecCertificate() {
        return ipsecCertificate;
    }
}
