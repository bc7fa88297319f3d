// Stand-in for LG's device policy manager (com.lge.mdm.LGMDMManager), which no registry serves. It keeps
// the allow flags, levels, application states, Wi-Fi networks, e-mail accounts and certificates it is
// given and answers from them (everything is allowed until disallowed). Device functions (wipes, app
// install/uninstall/data wipe, GPS switching) stand in as the device: they are recorded and not carried out.
package com.lge.mdm;

import android.content.ComponentName;

import com.lge.mdm.config.LGMDMApplicationState;
import com.lge.mdm.config.LGMDMEXCHANGEConfig;
import com.lge.mdm.config.LGMDMPOPIMAPConfig;
import com.lge.mdm.config.LGMDMWifiConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LGMDMManager {

    /** Built-in applications that can be allowed or disallowed as a whole. */
    public enum ApplicationType { VOICEDIALER }

    /** The Bluetooth level of a device that allows Bluetooth, as it starts. */
    private static final int BLUETOOTH_ALLOWED = 2;
    /** Result of a certificate install that worked. */
    private static final int CERTIFICATE_INSTALLED = 1;
    /** Result of a Wi-Fi update for a network the manager does not know. */
    private static final int UNKNOWN_NETWORK = -1;

    private static final LGMDMManager INSTANCE = new LGMDMManager();

    private final Map<String, Boolean> allowed = new HashMap<>();
    private final Map<String, Integer> levels = new HashMap<>();
    private final List<LGMDMApplicationState> applicationStates = new ArrayList<>();
    private final Map<Integer, LGMDMWifiConfiguration> wifiNetworks = new LinkedHashMap<>();
    private final Map<String, LGMDMEXCHANGEConfig> exchangeAccounts = new LinkedHashMap<>();
    private final Map<String, LGMDMPOPIMAPConfig> popImapAccounts = new LinkedHashMap<>();
    private final List<String> certificates = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final String activeSyncDeviceId = UUID.randomUUID().toString();
    private int nextNetworkId;
    private boolean keyStoreInitialized;

    public static LGMDMManager getInstance() {
        return INSTANCE;
    }

    private synchronized boolean isAllowed(final String what) {
        final Boolean value = allowed.get(what);
        return value == null || value;
    }

    private synchronized void setAllowed(final String what, final boolean allow) {
        allowed.put(what, allow);
    }

    private synchronized int getLevel(final String what, final int unset) {
        final Integer value = levels.get(what);
        return value == null ? unset : value;
    }

    private synchronized void setLevel(final String what, final int level) {
        levels.put(what, level);
    }

    private synchronized void record(final String request) {
        requests.add(request);
    }

    public boolean getAllowBluetoothTethering(final ComponentName admin) {
        return isAllowed("bluetoothTethering");
    }

    public void setAllowBluetoothTethering(final ComponentName admin, final boolean allow) {
        setAllowed("bluetoothTethering", allow);
    }

    public void setAllowBrowser(final ComponentName admin, final boolean allow) {
        setAllowed("browser", allow);
    }

    public boolean getAllowDataRoaming(final ComponentName admin) {
        return isAllowed("dataRoaming");
    }

    public void setAllowDataRoaming(final ComponentName admin, final boolean allow) {
        setAllowed("dataRoaming", allow);
    }

    public boolean getAllowExternalMemorySlot(final ComponentName admin) {
        return isAllowed("externalMemorySlot");
    }

    public void setAllowExternalMemorySlot(final ComponentName admin, final boolean allow) {
        setAllowed("externalMemorySlot", allow);
    }

    public boolean getAllowMobileNetwork(final ComponentName admin) {
        return isAllowed("mobileNetwork");
    }

    public void setAllowMobileNetwork(final ComponentName admin, final boolean allow) {
        setAllowed("mobileNetwork", allow);
    }

    public void setAllowPOPIMAPEmail(final ComponentName admin, final boolean allow) {
        setAllowed("popImapEmail", allow);
    }

    /** Whether the given admin package may be deactivated. */
    public boolean getAllowRemoveDeviceAdmin(final ComponentName admin, final String packageName) {
        return isAllowed("removeDeviceAdmin:" + packageName);
    }

    public void setAllowRemoveDeviceAdmin(final ComponentName admin, final boolean allow) {
        setAllowed("removeDeviceAdmin:" + admin.getPackageName(), allow);
    }

    public boolean getAllowScreenCapture(final ComponentName admin) {
        return isAllowed("screenCapture");
    }

    public void setAllowScreenCapture(final ComponentName admin, final boolean allow) {
        setAllowed("screenCapture", allow);
    }

    public boolean getAllowSendingSms(final ComponentName admin) {
        return isAllowed("sendingSms");
    }

    public void setAllowSendingSms(final ComponentName admin, final boolean allow) {
        setAllowed("sendingSms", allow);
    }

    public boolean getAllowSpecificApplication(final ComponentName admin, final ApplicationType type) {
        return isAllowed("application:" + type);
    }

    public void setAllowSpecificApplication(final ComponentName admin, final ApplicationType type, final boolean allow) {
        setAllowed("application:" + type, allow);
    }

    public boolean getAllowTethering(final ComponentName admin) {
        return isAllowed("tethering");
    }

    public void setAllowTethering(final ComponentName admin, final boolean allow) {
        setAllowed("tethering", allow);
    }

    public boolean getAllowUnknownSourceInstallation(final ComponentName admin) {
        return isAllowed("unknownSources");
    }

    public void setAllowUnknownSourceInstallation(final ComponentName admin, final boolean allow) {
        setAllowed("unknownSources", allow);
    }

    public boolean getAllowUSBDebugging(final ComponentName admin) {
        return isAllowed("usbDebugging");
    }

    public void setAllowUSBDebugging(final ComponentName admin, final boolean allow) {
        setAllowed("usbDebugging", allow);
    }

    public boolean getAllowUSBTethering(final ComponentName admin) {
        return isAllowed("usbTethering");
    }

    public void setAllowUSBTethering(final ComponentName admin, final boolean allow) {
        setAllowed("usbTethering", allow);
    }

    public boolean getAllowWifi(final ComponentName admin) {
        return isAllowed("wifi");
    }

    public void setAllowWifi(final ComponentName admin, final boolean allow) {
        setAllowed("wifi", allow);
    }

    public boolean getAllowWipeData(final ComponentName admin) {
        return isAllowed("wipeData");
    }

    public void setAllowWipeData(final ComponentName admin, final boolean allow) {
        setAllowed("wipeData", allow);
    }

    public boolean getEnforceGPSLocationEnabled(final ComponentName admin) {
        return !isAllowed("gpsOff");
    }

    public void setEnforceGPSLocationEnabled(final ComponentName admin, final boolean enforce) {
        setAllowed("gpsOff", !enforce);
    }

    /** The Bluetooth policy level (0 disallowed, 2 allowed); allowed until set. */
    public int getAllowBluetooth(final ComponentName admin) {
        return getLevel("bluetooth", BLUETOOTH_ALLOWED);
    }

    public void setAllowBluetooth(final ComponentName admin, final int level) {
        setLevel("bluetooth", level);
    }

    public int getWiFiSecurityLevel(final ComponentName admin) {
        return getLevel("wifiSecurity", 0);
    }

    public void setWiFiSecurityLevel(final ComponentName admin, final int level) {
        setLevel("wifiSecurity", level);
    }

    public int getEncryptionPolicy(final ComponentName admin) {
        return getLevel("encryption", 0);
    }

    public void setEncryptionPolicy(final ComponentName admin, final int policy) {
        setLevel("encryption", policy);
    }

    public void turnOnOffGPS(final ComponentName admin, final boolean on) {
        record("gps " + on);
    }

    public synchronized List<LGMDMApplicationState> getApplicationState(final ComponentName admin) {
        return new ArrayList<>(applicationStates);
    }

    /** Replaces the whole list of application states. */
    public synchronized void setApplicationState(final ComponentName admin, final List<LGMDMApplicationState> states) {
        applicationStates.clear();
        applicationStates.addAll(states);
    }

    public void installApplication(final ComponentName admin, final String path) {
        record("install " + path);
    }

    public void uninstallApplication(final ComponentName admin, final String packageName) {
        record("uninstall " + packageName);
    }

    public void wipeApplicationData(final ComponentName admin, final String packageName) {
        record("wipeApplicationData " + packageName);
    }

    /** Wipes the device (0: internal storage, 1: internal and external). */
    public void wipeData(final int flags) {
        record("wipeData " + flags);
    }

    /** Adds a network and answers its new id. */
    public synchronized int addWifiNetwork(final LGMDMWifiConfiguration configuration) {
        configuration.networkId = nextNetworkId++;
        wifiNetworks.put(configuration.networkId, configuration);
        return configuration.networkId;
    }

    /** Replaces the network of the same id and answers that id, or a negative code for an unknown id. */
    public synchronized int updateWifiNetwork(final LGMDMWifiConfiguration configuration) {
        if (!wifiNetworks.containsKey(configuration.networkId)) {
            return UNKNOWN_NETWORK;
        }
        wifiNetworks.put(configuration.networkId, configuration);
        return configuration.networkId;
    }

    public synchronized void enableWifiNetwork(final int networkId, final boolean disableOthers) {
        record("enableWifiNetwork " + networkId);
    }

    public synchronized void removeWifiNetwork(final int networkId) {
        wifiNetworks.remove(networkId);
    }

    public void saveWifiConfiguration() {
        record("saveWifiConfiguration");
    }

    /** Keyed by the account's e-mail address, which is the id deleteExchangeConfig takes. */
    public synchronized void addExchangeConfig(final LGMDMEXCHANGEConfig config) {
        exchangeAccounts.put(config.userEmail, config);
    }

    public synchronized void modifyExchangeConfig(final LGMDMEXCHANGEConfig config) {
        exchangeAccounts.put(config.userEmail, config);
    }

    public synchronized void deleteExchangeConfig(final String accountId) {
        exchangeAccounts.remove(accountId);
    }

    /** The device's ActiveSync id for the account at that place, or null when there is none. */
    public synchronized String getActiveSyncID(final ComponentName admin, final int account) {
        return account >= 0 && account < exchangeAccounts.size() ? activeSyncDeviceId : null;
    }

    public synchronized void addPOPIMAPConfig(final LGMDMPOPIMAPConfig config) {
        popImapAccounts.put(config.userEmail, config);
    }

    public synchronized void modifyPOPIMAPConfig(final LGMDMPOPIMAPConfig config) {
        popImapAccounts.put(config.userEmail, config);
    }

    public synchronized void deletePOPIMAPConfig(final String accountId) {
        popImapAccounts.remove(accountId);
    }

    /** Installs a certificate under its file name without the extension; answers 1 when installed. */
    public synchronized int installCertificate(final ComponentName admin, final byte[] certificate, final String password,
                                               final String fileName) {
        final int dot = fileName.lastIndexOf('.');
        final String alias = dot < 0 ? fileName : fileName.substring(0, dot);
        if (!certificates.contains(alias)) {
            certificates.add(alias);
        }
        return CERTIFICATE_INSTALLED;
    }

    public synchronized void uninstallCertificate(final ComponentName admin, final String alias) {
        certificates.remove(alias);
    }

    public synchronized List<String> enumCertificateId(final ComponentName admin) {
        return new ArrayList<>(certificates);
    }

    /** Sets the credential store password; answers whether the store is usable. */
    public synchronized boolean initializeCertificate(final ComponentName admin, final String password) {
        keyStoreInitialized = password != null && !password.isEmpty();
        return keyStoreInitialized;
    }

    public synchronized void resetCredentials(final ComponentName admin) {
        certificates.clear();
        keyStoreInitialized = false;
    }
}
