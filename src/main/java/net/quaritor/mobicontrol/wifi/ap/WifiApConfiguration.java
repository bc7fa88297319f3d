/*
 * Holds one immutable hotspot setting: the constructor takes the three values and the getters
 * return them unchanged. hasSsid is the check that decides whether the setting describes a hotspot
 * at all.
 */
package net.quaritor.mobicontrol.wifi.ap;

import android.text.TextUtils;

/**
 * The hotspot's network name, password and security. A configuration without SSID turns the
 * configured hotspot off.
 */
public final class WifiApConfiguration {
    private final String ssid;
    private final String password;
    private final WifiApSecurityType securityType;

    public WifiApConfiguration(final String ssid, final String password, final WifiApSecurityType securityType) {
        this.ssid = ssid;
        this.password = password;
        this.securityType = securityType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public WifiApSecurityType getSecurityType() {
        return securityType;
    }

    /**
     * A null SSID and an empty SSID both count as missing, since TextUtils.isEmpty covers both.
     */
    public boolean hasSsid() {
        return !TextUtils.isEmpty(ssid);
    }
}
