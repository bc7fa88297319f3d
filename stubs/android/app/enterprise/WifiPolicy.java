// Stand-in for Samsung's Wi-Fi policy (android.app.enterprise.WifiPolicy), which no registry serves. The SSID
// black and white lists, the restriction switch, the security levels and the user permissions keep what
// they are given (levels 0 and permissions allowed until set).
package android.app.enterprise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WifiPolicy {

    private final Set<String> blackList = new LinkedHashSet<>();
    private final Set<String> whiteList = new LinkedHashSet<>();

    private static List<WifiControlInfo> asControlInfo(final Set<String> ssids) {
        if (ssids.isEmpty()) {
            return Collections.emptyList();
        }
        final WifiControlInfo info = new WifiControlInfo();
        info.entries = new ArrayList<>(ssids);
        return Collections.singletonList(info);
    }

    public synchronized boolean addWifiSsidsToBlackList(final List<String> ssids) {
        blackList.addAll(ssids);
        return true;
    }

    public synchronized boolean addWifiSsidsToWhiteList(final List<String> ssids) {
        whiteList.addAll(ssids);
        return true;
    }

    public synchronized boolean clearWifiSsidsFromBlackList() {
        blackList.clear();
        return true;
    }

    public synchronized boolean clearWifiSsidsFromWhiteList() {
        whiteList.clear();
        return true;
    }

    public synchronized List<WifiControlInfo> getWifiSsidsFromBlackLists() {
        return asControlInfo(blackList);
    }

    public synchronized List<WifiControlInfo> getWifiSsidsFromWhiteLists() {
        return asControlInfo(whiteList);
    }

    public boolean activateWifiSsidRestriction(final boolean activate) {
        return DeviceState.set("wifiSsidRestriction", activate);
    }

    public boolean isWifiSsidRestrictionActive() {
        return DeviceState.get("wifiSsidRestriction", false);
    }

    public boolean allowWifiApSettingUserModification(final boolean allow) {
        return DeviceState.set("wifiApUserModification", allow);
    }

    public boolean isWifiApSettingUserModificationAllowed() {
        return DeviceState.get("wifiApUserModification", true);
    }

    public boolean setAllowUserPolicyChanges(final boolean allow) {
        return DeviceState.set("wifiUserPolicyChanges", allow);
    }

    public boolean getAllowUserPolicyChanges() {
        return DeviceState.get("wifiUserPolicyChanges", true);
    }

    public boolean setAllowUserProfiles(final boolean allow) {
        return DeviceState.set("wifiUserProfiles", allow);
    }

    public boolean getAllowUserProfiles(final boolean showMessage) {
        return DeviceState.get("wifiUserProfiles", true);
    }

    public boolean setPromptCredentialsEnabled(final boolean enable) {
        return DeviceState.set("wifiPromptCredentials", enable);
    }

    public boolean getPromptCredentialsEnabled() {
        return DeviceState.get("wifiPromptCredentials", true);
    }

    public boolean setMinimumRequiredSecurity(final int level) {
        return DeviceState.set("wifiMinimumSecurity", level);
    }

    public int getMinimumRequiredSecurity() {
        return DeviceState.getInt("wifiMinimumSecurity", 0);
    }

    public boolean setTlsCertificateSecurityLevel(final int level) {
        return DeviceState.set("wifiTlsCertificateLevel", level);
    }

    public int getTlsCertificateSecurityLevel() {
        return DeviceState.getInt("wifiTlsCertificateLevel", 0);
    }
}
