/*
 * Keeps the device's identity and enrolment values in persistent settings and copies them to and
 * from an Android Bundle or a flat map. It also turns a server configuration parameter map into
 * stored deployment server entries. applyServerConfig first moves the current primary servers to
 * the backup section through DeploymentServerStorage, then writes legacy DeploySvrN entries and
 * numbered PDS groups, then device values. A single-permit semaphore gives callers a coarse lock
 * that they acquire and release themselves, and internal mode is delegated to LoggingSettings.
 */
package net.quaritor.deployment;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.message.CommonConstants;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

@Singleton
public class ConnectionSettings {
    /**
     * Public because DeploymentServerStorage reads this key to find a single configured server
     * name.
     */
    public static final StorageKey serverNameKey = StorageKey.create("Enrolment", "ServerName");

    protected static final StorageKey certIdKey = StorageKey.create("Comm", "CertId");
    protected static final StorageKey enrollmentIdKey = StorageKey.create("Info", "EnrollmentID");
    protected static final StorageKey deviceIdKey = StorageKey.create("_private", "DeviceID");
    protected static final StorageKey deviceNameKey = StorageKey.create("Device", "DeviceName");
    protected static final StorageKey deviceClassKey = StorageKey.create("Device", "DeviceClass");
    protected static final StorageKey dsVerKey = StorageKey.create("Device", "DSVer");
    protected static final StorageKey deploySvr1Key = StorageKey.create("Connection", "DeploySvr1");

    static final StorageKey siteNameKey = StorageKey.create("Info", "SiteName");
    static final StorageKey uuidKey = StorageKey.create("Device", "UUID");
    private static final StorageKey addDeviceRuleIdKey = StorageKey.create("Device", "AddDeviceRuleId");

    private final LogDispatcher logger;
    private final SettingsStorage settingsStorage;
    private final DeploymentServerStorage deploymentServerStorage;
    private final LoggingSettings loggingSettings;
    /**
     * Holds one permit and is not reentrant, so a thread that acquires twice without releasing
     * blocks forever. A release without a matching acquire adds a second permit, so callers must
     * pair the two calls.
     */
    private final Semaphore semaphore;

    @Inject
    public ConnectionSettings(@NotNull LogDispatcher logger, @NotNull SettingsStorage settingsStorage,
                              DeploymentServerStorage deploymentServerStorage, LoggingSettings loggingSettings) {
        this.logger = logger;
        this.settingsStorage = settingsStorage;
        this.deploymentServerStorage = deploymentServerStorage;
        this.loggingSettings = loggingSettings;
        this.semaphore = new Semaphore(1);
    }

    /**
     * Acquires the lock, blocking until it is available.
     */
    public void acquireLock() {
        // Ignores interrupts, so a waiting thread keeps waiting until the permit is released.
        semaphore.acquireUninterruptibly();
    }

    /**
     * Releases the lock.
     */
    public void releaseLock() {
        semaphore.release();
    }

    /**
     * Blocks until the lock is free, then releases it right away.
     */
    public void waitUntilFree() {
        acquireLock();
        releaseLock();
    }

    @NotNull
    public Optional<String> getDeviceName() {
        return settingsStorage.getValue(deviceNameKey).getString();
    }

    public void setDeviceName(@NotNull final String name) {
        logger.info("[ConnectionSettings] Renaming device to: " + name);

        settingsStorage.setValue(deviceNameKey, StorageValue.ofString(name));
    }

    @NotNull
    public Optional<String> getDeviceClass() {
        return settingsStorage.getValue(deviceClassKey).getString();
    }

    public void setDeviceClass(@NotNull final String name) {
        settingsStorage.setValue(deviceClassKey, StorageValue.ofString(name));
    }

    @NotNull
    public Optional<String> getSiteName() {
        return settingsStorage.getValue(siteNameKey).getString();
    }

    public void setSiteName(@NotNull final String name) {
        settingsStorage.setValue(siteNameKey, StorageValue.ofString(name));
    }

    @NotNull
    public Optional<String> getDeviceId() {
        return settingsStorage.getValue(deviceIdKey).getString();
    }

    public void setDeviceId(@NotNull final String name) {
        settingsStorage.setValue(deviceIdKey, StorageValue.ofString(name));
    }

    @NotNull
    public Optional<String> getEnrollmentId() {
        return settingsStorage.getValue(enrollmentIdKey).getString();
    }

    public void setEnrollmentId(@NotNull final String name) {
        final Optional<String> id = Optional.of(name);
        if (id.isPresent()) {
            settingsStorage.setValue(enrollmentIdKey, StorageValue.ofString(id.get()));
        } else {
            clearEnrollmentId();
        }
    }

    public void clearEnrollmentId() {
        settingsStorage.deleteKey(enrollmentIdKey);
    }

    public boolean isInternalMode() {
        return loggingSettings.isInternalMode();
    }

    public void setInternalMode(boolean value) {
        loggingSettings.setInternalMode(value);
    }

    @NotNull
    public String getUuid() {
        // An empty stored string counts as missing, and either case creates and persists a random
        // UUID. Later calls return that same value until the key is changed.
        String uuid = settingsStorage.getValue(uuidKey).getString().orNull();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            setUuid(uuid);
        }

        return uuid;
    }

    private void setUuid(final String uuid) {
        settingsStorage.setValue(uuidKey, StorageValue.ofString(uuid));
    }


    /**
     * Bundle keys are the bare key suffixes, such as "SiteName", which is what restoreFromBundle
     * reads; absent values are left out.
     */
    public void saveToBundle(@NotNull Bundle bundle) {
        final Optional<String> siteName = getSiteName();
        if (siteName.isPresent()) {
            bundle.putString(siteNameKey.getSuffix(), siteName.get());
        }

        final Optional<String> deviceClass = getDeviceClass();
        if (deviceClass.isPresent()) {
            bundle.putString(deviceClassKey.getSuffix(), deviceClass.get());
        }

        final Optional<String> deviceName = getDeviceName();
        if (deviceName.isPresent()) {
            bundle.putString(deviceNameKey.getSuffix(), deviceName.get());
        }

        final Optional<String> deviceId = getDeviceId();
        if (deviceId.isPresent()) {
            bundle.putString(deviceIdKey.getSuffix(), deviceId.get());
        }

        // Always written, since getUuid creates and stores a UUID when none exists.
        bundle.putString(uuidKey.getSuffix(), getUuid());
    }

    /**
     * Writes every value back whatever the bundle holds for its key, including the UUID, which
     * goes straight to storage without getUuid's empty check.
     */
    public void restoreFromBundle(@NotNull final Bundle bundle) {
        setSiteName(bundle.getString(siteNameKey.getSuffix()));
        setDeviceClass(bundle.getString(deviceClassKey.getSuffix()));
        setDeviceId(bundle.getString(deviceIdKey.getSuffix()));
        setDeviceName(bundle.getString(deviceNameKey.getSuffix()));
        setUuid(bundle.getString(uuidKey.getSuffix()));
    }

    /**
     * Leaves the device ID, UUID, add-device rule ID and stored servers in place; only the listed
     * keys and the internal mode flag are removed.
     */
    public void clearAll() {
        logger.debug("[ConnectionSettings][clear]");

        settingsStorage.deleteKey(siteNameKey);
        settingsStorage.deleteKey(deviceClassKey);
        settingsStorage.deleteKey(deviceNameKey);
        settingsStorage.deleteKey(enrollmentIdKey);
        settingsStorage.deleteKey(dsVerKey);
        settingsStorage.deleteKey(certIdKey);

        loggingSettings.clearInternalMode();
    }

    @NotNull
    public Map<String, String> toParameterMap() {
        // Unlike saveToBundle, entries use the full key string from toKeyString rather than the
        // suffix, and only site, class and device name are included.
        final Map<String, String> config = new HashMap<>();

        final Optional<String> siteName = getSiteName();
        if (siteName.isPresent()) {
            config.put(siteNameKey.toKeyString(), siteName.get());
        }

        final Optional<String> deviceClass = getDeviceClass();
        if (deviceClass.isPresent()) {
            config.put(deviceClassKey.toKeyString(), deviceClass.get());
        }

        final Optional<String> deviceName = getDeviceName();
        if (deviceName.isPresent()) {
            config.put(deviceNameKey.toKeyString(), deviceName.get());
        }

        return config;
    }

    /**
     * Set the deployment servers and associated settings based on values in the given parameter map
     */
    public void applyServerConfig(final ParameterMap params) {
        // Order matters: the current primaries are copied to the backup section and the primary
        // section is cleared before any new address is written. As a result the new list replaces
        // the old one instead of merging with it.
        backupPrimaryServers();
        restoreLegacyServers(params);
        restoreNumberedServers(params);

        // Each device value is updated only when its suffix is present in the map; a missing value
        // keeps what is stored.
        final String deviceId = params.getStringValue(deviceIdKey.getSuffix());
        if (deviceId != null) {
            setDeviceId(deviceId);
        }

        final String deviceName = params.getStringValue(deviceNameKey.getSuffix());
        if (deviceName != null) {
            logger.info("[DeviceConfigHandlerBase]Renaming device to: " + deviceName);
            setDeviceName(deviceName);
        }

        final String deviceClass = params.getStringValue(deviceClassKey.getSuffix());
        if (deviceClass != null) {
            setDeviceClass(deviceClass);
        }

        final String dsVer = params.getStringValue(dsVerKey.getSuffix());
        if (dsVer != null) {
            setDsVer(dsVer);
        }
    }

    public void setDsVer(final String dsVer) {
        settingsStorage.setValue(dsVerKey, StorageValue.ofString(dsVer));
    }

    public String getCertId() {
        // Returns an empty string, not an absent Optional, when no certificate ID is stored.
        return settingsStorage.getValue(certIdKey).getString().or("");
    }

    public void setCertId(final String certId) {
        settingsStorage.setValue(certIdKey, StorageValue.ofString(certId));
    }

    public void setConnectionParams(final String deploySvrUrl, final String site, final String deviceClass) {
        // Site and class go under CommonConstants keys rather than this class's own keys, and the
        // URL goes to DeploySvr1 in the Connection section.
        settingsStorage.setValue(CommonConstants.DEVICE_CLASS_SETTING, StorageValue.ofString(deviceClass));
        settingsStorage.setValue(CommonConstants.SITE_NAME_SETTING, StorageValue.ofString(site));
        settingsStorage.setValue(deploySvr1Key, StorageValue.ofString(deploySvrUrl));
    }

    public void setServerAddress(String address, int serverIndex) {
        // The index goes into the primary DeploySvr key, the group that readServers treats as
        // priority 0.
        StorageKey key = DeploymentServerStorage.serverKey(serverIndex);
        settingsStorage.setValue(key, StorageValue.ofString(address));
    }

    public void setServerAddressAt(int serverGroup, int serverIndex, String address) {
        // Group 0 maps to the DeploySvr prefix and groups 1 to 4 map to PDSn_ prefixes, all in the
        // primary section.
        StorageKey key = DeploymentServerStorage.serverKeyAt(serverGroup, serverIndex);
        settingsStorage.setValue(key, StorageValue.ofString(address));
    }

    public void setAddDeviceRuleId(final int ruleId) {
        settingsStorage.setValue(addDeviceRuleIdKey, StorageValue.ofInt(ruleId));
    }

    private void backupPrimaryServers() {
        // Copies first, then clears. backupPrimaryServers leaves the backup alone when there are
        // no primaries, so clearing an already empty primary section keeps the last backup.
        deploymentServerStorage.backupPrimaryServers();
        deploymentServerStorage.clearServers(ServerSection.PRIMARY);
    }

    private void restoreLegacyServers(final ParameterMap params) {
        String address;
        // serverIndex runs one ahead of the entry being stored. With DeploySvr1=a and
        // DeploySvr2=b, a is stored at index 1 and b at index 2; DeploySvr3 is then missing and
        // the loop ends. Reading stops at the first gap, so a DeploySvr4 after a missing
        // DeploySvr3 is ignored.
        int serverIndex = 2;
        address = params.getStringValue(DeploymentServerStorage.DEPLOY_SVR_PREFIX + 1);

        while (address != null) {
            logger.debugf("[ConnectionSettings][restoreFromKeyString] deploySer:%s, address:%s", DeploymentServerStorage.DEPLOY_SVR_PREFIX + (serverIndex - 1), address);
            setServerAddress(address, serverIndex - 1);
            address = params.getStringValue(DeploymentServerStorage.DEPLOY_SVR_PREFIX + serverIndex);

            serverIndex++;
        }
    }

    /**
     * Reads groups 1 to 4 only; group 0 comes from restoreLegacyServers.
     */
    private void restoreNumberedServers(final ParameterMap params) {
        String address = null;

        for (int serverGroup = 1; serverGroup < 5; serverGroup++) {
            final String prefix = DeploymentServerStorage.prefixFor(serverGroup);

            int serverIndex = 0;
            // Within a group, indices start at 1 and stop at the first missing one, so PDS2_1 and
            // PDS2_2 are stored but a PDS2_4 after a missing PDS2_3 is not. An empty group is
            // skipped and later groups are still read.
            do {
                serverIndex++;
                address = params.getStringValue(prefix + serverIndex);

                if (address != null) {
                    final String name = prefix + serverIndex;
                    logger.debugf("[ConnectionSettings][restoreFromKeyString] deploySer:%s, address:%s", name, address);
                    setServerAddressAt(serverGroup, serverIndex, address);
                }
            } while (address != null);
        }
    }
}
