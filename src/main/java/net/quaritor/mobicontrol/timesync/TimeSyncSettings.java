package net.quaritor.mobicontrol.timesync;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.DateUtils;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Time sync settings.
 * The class provides an easy access to different keys used in DepServerTimeSync policy.
 *
 */
public class TimeSyncSettings {
    public static final String TIME_SYNC_ID = "TimeSyncID";
    /**
     * The fallback for both the sync and error intervals when their keys are missing: 60 minutes,
     * or 3,600,000 ms.
     */
    private static final long DEFAULT_SYNC_INTERVAL_MINUTES = 60L;

    // sections
    private static final String DEVICE_SECTION = "Device";

    // keys
    private static final String SYNC_TIMER_KEY = "SyncTimer";
    private static final String SERVER_TYPE_KEY = "TimeSyncServerType";
    private static final String DEP_SYNC_TYPE_KEY = "DepServerTimeSyncType";
    private static final String DEFAULT_SNTP_KEY = "DefaultSNTPServer";
    private static final String SECONDARY_SNTP_KEY = "SecondarySNTPServer";
    private static final String SYNC_INTERVAL_KEY = "TimeSyncInterval";
    private static final String ERROR_INTERVAL_KEY = "TimeSyncErrorInterval";
    private static final String AUTO_SYNC_KEY = "AutoTimeSync";
    private static final String DST_KEY = "Dst";
    private static final String TZ_KEY = "TZ";
    /**
     * The TZ.* names go through StorageKey.parse rather than create. clearSettings removes them
     * all by deleting the TZ section, so new time zone keys should keep this prefix.
     */
    private static final String DST_NAME_KEY = "TZ.DstName";
    private static final String TZ_BIAS_KEY = "TZ.Bias";
    private static final String TZ_STD_BIAS_KEY = "TZ.StdBias";
    private static final String TZ_STD_DATE_KEY = "TZ.StdDate";
    private static final String TZ_DST_BIAS_KEY = "TZ.DstBias";
    private static final String TZ_DST_DATE_KEY = "TZ.DstDate";
    private static final String TZ_STD_NAME_KEY = "TZ.StdName";

    private static final StorageKey SYNC_TIMER_SETTING = StorageKey.create(DEVICE_SECTION, SYNC_TIMER_KEY);
    private static final StorageKey SERVER_TYPE_SETTING = StorageKey.create("Info", SERVER_TYPE_KEY);
    private static final StorageKey DEP_SYNC_TYPE_SETTING = StorageKey.create("Info", DEP_SYNC_TYPE_KEY);
    private static final StorageKey DEFAULT_SNTP_SETTING = StorageKey.create("Info", DEFAULT_SNTP_KEY);
    private static final StorageKey SECONDARY_SNTP_SETTING = StorageKey.create("Info", SECONDARY_SNTP_KEY);
    private static final StorageKey SYNC_INTERVAL_SETTING = StorageKey.create("Info", SYNC_INTERVAL_KEY);
    private static final StorageKey ERROR_INTERVAL_SETTING = StorageKey.create("Info", ERROR_INTERVAL_KEY);

    private final SettingsStorage settings;

    /**
     * Constructor.
     *
     * @param settings the {@link SettingsStorage}
     */
    @Inject
    public TimeSyncSettings(SettingsStorage settings) {
        this.settings = settings;
    }

    /**
     * An item missing from the policy leaves the stored value untouched, so a policy that omits a
     * key never erases an earlier setting. Present values are always stored as strings.
     */
    private void applyPolicyItem(StorageKey key, String policyItemName, ParameterMap policy) {
        String policyItem = policy.getStringValue(policyItemName);
        if (policyItem != null) {
            StorageValue value = StorageValue.ofString(policyItem);
            settings.setValue(key, value);
        }
    }

    /**
     * Applies the policy.
     *
     * @param policy the {@link ParameterMap} the DepServerTimeSync feature policy
     */
    public void applyPolicy(ParameterMap policy) {
        // Policy item names equal the storage key names. Only the sync timer goes to the "Device"
        // section; the other plain keys go to "Info".
        applyPolicyItem(StorageKey.create(DEVICE_SECTION, SYNC_TIMER_KEY), SYNC_TIMER_KEY, policy);

        applyPolicyItem(StorageKey.create("Info", SERVER_TYPE_KEY), SERVER_TYPE_KEY, policy);
        applyPolicyItem(StorageKey.create("Info", DEP_SYNC_TYPE_KEY), DEP_SYNC_TYPE_KEY, policy);

        applyPolicyItem(StorageKey.create("Info", DEFAULT_SNTP_KEY), DEFAULT_SNTP_KEY, policy);
        applyPolicyItem(StorageKey.create("Info", SECONDARY_SNTP_KEY), SECONDARY_SNTP_KEY, policy);

        applyPolicyItem(StorageKey.create("Info", AUTO_SYNC_KEY), AUTO_SYNC_KEY, policy);
        applyPolicyItem(StorageKey.create("Info", SYNC_INTERVAL_KEY), SYNC_INTERVAL_KEY, policy);
        applyPolicyItem(StorageKey.create("Info", ERROR_INTERVAL_KEY), ERROR_INTERVAL_KEY, policy);

        applyPolicyItem(StorageKey.create("Info", TIME_SYNC_ID), TIME_SYNC_ID, policy);
        applyPolicyItem(StorageKey.create("Info", DST_KEY), DST_KEY, policy);

        // TZ information.
        applyPolicyItem(StorageKey.parse(TZ_BIAS_KEY), TZ_BIAS_KEY, policy);
        applyPolicyItem(StorageKey.parse(TZ_STD_BIAS_KEY), TZ_STD_BIAS_KEY, policy);
        applyPolicyItem(StorageKey.parse(TZ_STD_DATE_KEY), TZ_STD_DATE_KEY, policy);
        applyPolicyItem(StorageKey.parse(TZ_DST_BIAS_KEY), TZ_DST_BIAS_KEY, policy);
        applyPolicyItem(StorageKey.parse(TZ_DST_DATE_KEY), TZ_DST_DATE_KEY, policy);
        applyPolicyItem(StorageKey.parse(TZ_STD_NAME_KEY), TZ_STD_NAME_KEY, policy);
        applyPolicyItem(StorageKey.parse(DST_NAME_KEY), DST_NAME_KEY, policy);
    }

    /**
     * Returns the time sync server type.
     *
     * @return the DS Time Sync server type according to {@link TimeSyncMode} enum
     */
    public TimeSyncMode getServerType() {
        // A missing key maps to UNKNOWN, and so does a stored number that matches no mode.
        return TimeSyncMode.fromInt(settings.getValue(SERVER_TYPE_SETTING).getInteger().or(TimeSyncMode.UNKNOWN.toInt()));
    }

    /**
     * Returns Sync Time (Device Section).
     *
     * @return the stored sync timer converted to milliseconds (a stored value of 0 is used if the key was not found)
     */
    public long getSyncTimer() {
        return DateUtils.fileTimeToMillis(settings.getValue(SYNC_TIMER_SETTING).getLong().or(0L));
    }

    /**
     * Returns whether time syncing is enabled or not
     *
     * @return {@code true} if time syncing enabled
     */
    public boolean isSyncEnabled() {
        // Only types 2 and 4 count as enabled. A missing key, 0 or any other number means
        // disabled.
        final TimeSyncType syncType = TimeSyncType.fromInt(settings.getValue(DEP_SYNC_TYPE_SETTING).getInteger().or(TimeSyncType.UNKNOWN.toInt()));
        return syncType == TimeSyncType.SYNC_TIME_ZONE_DS || syncType == TimeSyncType.SYNC_TIME_ZONE_SNTP;
    }

    /**
     * Returns the SNTP server DNS name.
     *
     * @return the SNTP server domain name ({@code null} if not found)
     */
    public String getDefaultSntpServer() {
        return settings.getValue(DEFAULT_SNTP_SETTING).getString().orNull();
    }

    /**
     * Returns the fall back SNTP server DNS name.
     *
     * @return the Secondary SNTP server domain name ({@code null} if not found)
     */
    public String getSecondarySntpServer() {
        return settings.getValue(SECONDARY_SNTP_SETTING).getString().orNull();
    }

    /**
     * Returns the time sync interval.
     * The value is stored as a duration in minutes.
     *
     * @return {@code long} the time interval in milliseconds
     */
    public long getSyncInterval() {
        // Minutes times SECONDS_PER_MINUTE gives seconds, which are then converted to
        // milliseconds. A stored 15 gives 900 s, or 900,000 ms; a missing key gives 3,600,000 ms.
        return DateUtils.secondsToMillis(settings.getValue(SYNC_INTERVAL_SETTING).getLong().or(DEFAULT_SYNC_INTERVAL_MINUTES)
                * DateUtils.SECONDS_PER_MINUTE);
    }

    /**
     * Returns the time sync error interval.
     * The value is stored as a duration in minutes.
     *
     * @return {@code long} the time interval in milliseconds
     */
    public long getErrorInterval() {
        // When missing, this uses the same 60-minute default as the sync interval.
        return DateUtils.secondsToMillis(settings.getValue(ERROR_INTERVAL_SETTING).getLong().or(DEFAULT_SYNC_INTERVAL_MINUTES)
                * DateUtils.SECONDS_PER_MINUTE);
    }

    /**
     * Returns the Standard Time name.
     *
     * @return the STD name string
     */
    public String getStdName() {
        return settings.getValue(StorageKey.parse(TZ_STD_NAME_KEY)).getString().orNull();
    }

    /**
     * Returns the Daylight Saving Time name.
     *
     * @return the DST name string
     */
    public String getDstName() {
        return settings.getValue(StorageKey.parse(DST_NAME_KEY)).getString().orNull();
    }

    /**
     * Sets the Daylight Saving Time name.
     *
     * @param value the DST name string
     */
    public void setDstName(final String value) {
        // TimeSyncManagerBase.getTimeZone reads this value back as a zone ID, so it changes the
        // zone that managers report.
        settings.setValue(StorageKey.parse(DST_NAME_KEY), StorageValue.ofString(value));
    }

    /**
     * Clears time-related settings
     */
    public void clearSettings() {
        // Deleting the TZ section removes every TZ.* value written by applyPolicy or setDstName in
        // one call.
        settings.deleteSection(TZ_KEY);
        settings.deleteKey(SYNC_TIMER_SETTING);
        settings.deleteKey(SERVER_TYPE_SETTING);
        settings.deleteKey(DEP_SYNC_TYPE_SETTING);
        settings.deleteKey(ERROR_INTERVAL_SETTING);
        settings.deleteKey(SYNC_INTERVAL_SETTING);
        settings.deleteKey(SECONDARY_SNTP_SETTING);
        settings.deleteKey(DEFAULT_SNTP_SETTING);
    }
}
