package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.IpConfiguration.ProxySettings;
import android.os.Parcel;

/** {@inheritDoc} */
public class StaticProxyWifiSerializer extends EapWifiSerializer {

    /**
     * After the EAP fields, writes the IP assignment and proxy names. The HTTP proxy follows only
     * for STATIC, so a reader must check the proxy name first.
     */
    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    public Parcel toParcel(final WifiConfiguration config) {
        final Parcel p = super.toParcel(config);
        p.writeString(config.getIpAssignment().name());
        p.writeString(config.getProxySettings().name());
        if (config.getProxySettings().equals(ProxySettings.STATIC)) {
            p.writeParcelable(config.getHttpProxy(), 0);
        }
        return p;
    }
}
