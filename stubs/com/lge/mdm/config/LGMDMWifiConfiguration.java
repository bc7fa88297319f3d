// Stand-in for LG's Wi-Fi network description (com.lge.mdm.config.LGMDMWifiConfiguration), which no
// registry serves.
package com.lge.mdm.config;

import java.util.BitSet;

public class LGMDMWifiConfiguration {
    public int networkId = -1;
    public String SSID;
    public BitSet allowedKeyManagement = new BitSet();
    public String preSharedKey;
    public String[] wepKeys = new String[4];
    public String eap;
    public String phase2;
    public String identity;
    public String anonymousIdentity;
    public String password;
    public String clientCert;
    public String caCert;
}
