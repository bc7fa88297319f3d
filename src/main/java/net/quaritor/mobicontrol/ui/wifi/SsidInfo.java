/*
 * Row model for one Wi-Fi network, built either from a scan result or from a saved configuration.
 * Both factories reduce the platform's security flags to a single WifiSecurityType. Equality and
 * hashing use only the name, and ordering puts the connected network first, then stronger signals.
 */
package net.quaritor.mobicontrol.ui.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.util.Pair;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.wifi.WifiSecurityType;

public class SsidInfo implements Comparable<SsidInfo> {

    private static final BitSet WEP_CIPHERS = new BitSet();
    private static final BitSet EAP_KEY_MGMT = new BitSet();
    /**
     * fromScanResult checks these entries in insertion order and never breaks out of the loop, so
     * a later match overrides an earlier one.
     */
    private static final List<Pair<String, WifiSecurityType>> SECURITY_MAP = new ArrayList<Pair<String, WifiSecurityType>>();

    static {
        SECURITY_MAP.add(new Pair<String, WifiSecurityType>("WEP", WifiSecurityType.WEP));
        SECURITY_MAP.add(new Pair<String, WifiSecurityType>("WPA-PSK", WifiSecurityType.WPA));
        SECURITY_MAP.add(new Pair<String, WifiSecurityType>("WPA2-PSK", WifiSecurityType.WPA));
        SECURITY_MAP.add(new Pair<String, WifiSecurityType>("WPA-EAP", WifiSecurityType.EAP));
        SECURITY_MAP.add(new Pair<String, WifiSecurityType>("WPA2-EAP", WifiSecurityType.EAP));

        WEP_CIPHERS.set(WifiConfiguration.GroupCipher.WEP40);
        WEP_CIPHERS.set(WifiConfiguration.GroupCipher.WEP104);

        EAP_KEY_MGMT.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        EAP_KEY_MGMT.set(WifiConfiguration.KeyMgmt.WPA_EAP);
    }

    private final String name;
    private final WifiSecurityType security;
    private final boolean connected;
    private final boolean saved;
    private int signal;

    SsidInfo(String name, int signal, WifiSecurityType security, boolean connected, boolean saved) {
        this.name = name;
        this.signal = signal;
        this.security = security;
        this.connected = connected;
        this.saved = saved;
    }

    /**
     * Example: capabilities [WPA-PSK-CCMP][WPA2-PSK-CCMP] match both WPA entries and give WPA,
     * [WEP] gives WEP, and no match leaves NONE. The SSID and level are copied as given, so an
     * empty SSID stays empty and the adapter later drops it.
     */
    public static SsidInfo fromScanResult(ScanResult result) {
        WifiSecurityType security = WifiSecurityType.NONE;
        for (Pair<String, WifiSecurityType> pair : SECURITY_MAP) {
            if (result.capabilities.contains(pair.first)) {
                security = pair.second;
            }
        }
        return new SsidInfo(result.SSID, result.level, security, false, false);
    }

    public static SsidInfo fromWifiConfiguration(WifiConfiguration result, int connectedSignalStrength) {
        WifiSecurityType security = WifiSecurityType.NONE;

        // Checked in priority order: NONE (WEP when WEP group ciphers are set), then WPA_PSK, then
        // either EAP key management bit, and WEP group ciphers last. Anything else stays NONE.
        if (result.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
            security = result.allowedGroupCiphers.intersects(WEP_CIPHERS)
                    ? WifiSecurityType.WEP : WifiSecurityType.NONE;
        } else if (result.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            security = WifiSecurityType.WPA;
        } else if (result.allowedKeyManagement.intersects(EAP_KEY_MGMT)) {
            security = WifiSecurityType.EAP;
        } else if (result.allowedGroupCiphers.intersects(WEP_CIPHERS)) {
            security = WifiSecurityType.WEP;
        }

        // Only the current configuration gets the supplied RSSI; every other one gets 0, which the
        // adapter treats as having no signal icon.
        boolean isConnected = result.status == WifiConfiguration.Status.CURRENT;
        return new SsidInfo(
                StringUtils.unquote(result.SSID),
                isConnected ? connectedSignalStrength : 0,
                security,
                isConnected,
                true // all configured networks are saved
        );
    }

    public String getName() {
        return name;
    }

    public int getSignal() {
        return signal;
    }

    /**
     * The signal is the only mutable field; the name, which equality relies on, is final.
     */
    void setSignal(int signal) {
        this.signal = signal;
    }

    public WifiSecurityType getSecurity() {
        return security;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Two rows are equal when their names match, including when both are null, whatever their
     * signal, security or state; hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SsidInfo ssidInfo = (SsidInfo) o;

        if (name != null ? !name.equals(ssidInfo.name) : ssidInfo.name != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    /**
     * A negative result means this row sorts first. Connected rows sort ahead; otherwise the
     * stronger signal comes first, e.g. this at -50 and the other at -70 gives -70 - (-50) = -20,
     * so this row comes first. Equal signals fall back to name order.
     */
    @Override
    public int compareTo(SsidInfo ssidInfo) {
        if (ssidInfo.isConnected()) {
            return 1;
        } else if (connected) {
            return -1;
        }

        if (signal == ssidInfo.getSignal()) {
            return name.compareTo(ssidInfo.getName());
        }
        return ssidInfo.getSignal() - this.signal;
    }
}
