package net.quaritor.mobicontrol.wifi.ap;

import android.net.wifi.WifiConfiguration;

/**
 * Class to convert a configured wifi AP security type to android specific types for Android 2.3 variants
 */
public class GingerbreadSecurityConverter implements WifiApSecurityConverter {
    @Override
    public int convertApSecurityToNative(final WifiApSecurityType securityType) {
        return securityType.equals(WifiApSecurityType.NoSecurity) ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK;
    }
}
