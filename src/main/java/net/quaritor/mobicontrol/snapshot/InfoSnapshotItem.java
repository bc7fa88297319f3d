/*
 * Collects the agent info into one nested parameter map and stores that map as a single compact
 * string under Info. The map is filled in a fixed order: the method id, then every non-empty value
 * of the Comm and Info settings sections, then enrollment id, build version, site name, UUID,
 * customer id and time-sync id. Method, BuildVersion, UUID and CustID are always written; the
 * other values are skipped when empty. The item is part of partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import android.os.Build;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.binding.DeviceBinding;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Snapshot item with agent info: the stored "Comm" and "Info" settings, the incremental build version
 * and the device's connection identity.
 */
public class InfoSnapshotItem implements SnapshotItem {
    public static final String INFO = "Info";
    public static final String BUILD_VERSION = "BuildVersion";
    public static final String METHOD = "Method";
    public static final String SITE_NAME = "SiteName";
    public static final String UUID = "UUID";
    public static final String CUST_ID = "CustID";
    private static final String ENROLLMENT_ID = "EnrollmentID";
    /**
     * Key for the time-sync id inside the Info settings section, shared through this public
     * constant.
     */
    public static final StorageKey TIME_SYNC_ID = StorageKey.create(INFO, "TimeSyncID");

    private final SettingsStorage settings;
    /**
     * Injected through the DeviceBinding int, which SnapshotModule provides from MethodIdProvider.
     */
    private final int methodId;
    private final ConnectionSettings identity;

    @Inject
    InfoSnapshotItem(SettingsStorage settings, @DeviceBinding int methodId, ConnectionSettings identity) {
        this.settings = settings;
        this.methodId = methodId;
        this.identity = identity;
    }

    @Override
    public void add(ParameterMap paramMap) {
        ParameterMap infoParamMap = new ParameterMap();

        addMethod(infoParamMap);
        addGroup(infoParamMap, "Comm");
        addGroup(infoParamMap, INFO);
        addEnrollmentId(infoParamMap);
        addBuildVersion(infoParamMap);

        addSiteName(infoParamMap);
        addUuid(infoParamMap);
        addCustId(infoParamMap);
        addTimeSyncId(infoParamMap);

        // Nests the whole collected map as one string value, so the caller's map gains only the
        // Info key.
        paramMap.putString(INFO, infoParamMap.toCompactString());
    }

    private void addTimeSyncId(ParameterMap paramMap) {
        // A missing stored value falls back to an empty string, which the isEmpty check then
        // drops.
        final String timeSyncId = settings.getValue(TIME_SYNC_ID).getString().or("");
        if (!TextUtils.isEmpty(timeSyncId)) {
            paramMap.putString("TimeSyncID", timeSyncId);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }

    private void addCustId(ParameterMap paramMap) {
        // Unlike the other optional values, CustID is written even when no value is stored, as an
        // empty string.
        paramMap.putString(CUST_ID, settings.getValue(
                StorageKey.create(INFO, "CustID")).getString().or(""));
    }

    private void addUuid(ParameterMap paramMap) {
        paramMap.putString(UUID, identity.getUuid());
    }

    private void addEnrollmentId(ParameterMap infoParamMap) {
        // orNull turns an absent id into null. TextUtils.isEmpty treats null and an empty string
        // alike, so both are skipped.
        final String enrollmentId = identity.getEnrollmentId().orNull();
        if (!TextUtils.isEmpty(enrollmentId)) {
            infoParamMap.putString(ENROLLMENT_ID, enrollmentId);
        }

    }

    private static void addBuildVersion(ParameterMap infoParamMap) {
        infoParamMap.putString(BUILD_VERSION, Build.VERSION.INCREMENTAL);
    }

    private void addMethod(ParameterMap infoParamMap) {
        infoParamMap.putString(METHOD, String.valueOf(methodId));
    }

    private void addSiteName(ParameterMap infoParamMap) {
        final String siteName = identity.getSiteName().orNull();
        if (!TextUtils.isEmpty(siteName)) {
            infoParamMap.putString(SITE_NAME, siteName);
        }

    }

    /**
     * Copies each key of the named section under its own key name, so section keys sit in one
     * namespace with the fixed keys. Empty or missing values are skipped.
     */
    private void addGroup(ParameterMap infoParamMap, final String groupName) {
        SettingsSection section = settings.getSection(groupName);
        for (String key : section.getKeys()) {
            String value = section.getValue(key).getString().or("");
            if (!TextUtils.isEmpty(value)) {
                infoParamMap.putString(key, value);
            }
        }
    }

}
