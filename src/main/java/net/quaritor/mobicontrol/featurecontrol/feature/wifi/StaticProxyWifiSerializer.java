package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.ProxySettings;
import android.os.Parcel;

/** {@inheritDoc} */
public class StaticProxyWifiSerializer extends EapWifiSerializer {

    /**
     * After the EAP fields, writes the IP assignment and proxy names. Link properties follow only
     * for STATIC, so a reader must check the proxy name first.
     */
    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    public Parcel toParcel(final WifiConfiguration config) {
        final Parcel p = super.toParcel(config);
        p.writeString(config.ipAssignment.name());
        p.writeString(config.proxySettings.name());
        if (config.proxySettings.equals(ProxySettings.STATIC)) {
            p.writeParcelable(config.linkProperties, 0);
        }
        return p;
    }
}
