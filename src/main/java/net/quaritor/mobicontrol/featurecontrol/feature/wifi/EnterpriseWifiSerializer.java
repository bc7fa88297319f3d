/*
 * Serializes enterprise Wi-Fi configurations into a parcel. After the base fields it writes IP and
 * proxy settings, the EAP and phase-2 method codes, and five identity and certificate strings; it
 * writes no password. hasKeyMaterial counts an EAP network as carrying key material when either
 * certificate alias is non-empty.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.IpConfiguration.ProxySettings;
import android.os.Parcel;
import android.text.TextUtils;

import net.quaritor.mobicontrol.wifi.WifiSecurityType;
import net.quaritor.mobicontrol.wifi.WifiUtils;

/** {@inheritDoc} */
public class EnterpriseWifiSerializer extends WifiUtils {
    /**
     * Fixed order: base parcel, IP assignment, proxy settings, then the HTTP proxy only for a
     * STATIC proxy. After those come EAP method and phase-2 method as ints, and then five strings.
     */
    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    public Parcel toParcel(final WifiConfiguration config) {
        final Parcel p = super.toParcel(config);

        // Enum names are stored as strings, so a reader has to map them back by name.
        p.writeString(config.getIpAssignment().name());
        p.writeString(config.getProxySettings().name());
        // Because this write is conditional, the parcel length varies. A reader must first compare
        // the proxy-settings name with STATIC before it tries to read the parcelable.
        if (config.getProxySettings().equals(ProxySettings.STATIC)) {
            p.writeParcelable(config.getHttpProxy(), 0);
        }

        // The two method codes are ints written before the strings, so a reader has to take them
        // in the same int, int, then string order.
        p.writeInt(config.enterpriseConfig.getEapMethod());
        p.writeInt(config.enterpriseConfig.getPhase2Method());
        p.writeString(config.enterpriseConfig.getIdentity());
        p.writeString(config.enterpriseConfig.getAnonymousIdentity());
        p.writeString(config.enterpriseConfig.getClientCertificateAlias());
        p.writeString(config.enterpriseConfig.getCaCertificateAlias());
        p.writeString(config.enterpriseConfig.getSubjectMatch());

        return p;
    }

    @Override
    protected boolean hasKeyMaterial(final WifiConfiguration config) {
        // Example: an EAP network with only a CA certificate alias gives true here but false in
        // EapWifiSerializer. A non-EAP network gives false whatever aliases it has.
        return getKeyType(config) == WifiSecurityType.EAP &&
                (!TextUtils.isEmpty(config.enterpriseConfig.getClientCertificateAlias())
                        || !TextUtils.isEmpty(config.enterpriseConfig.getCaCertificateAlias()));
    }
}
