/*
 * Reads and writes lockdown options in the shared SettingsStorage, spread over three sections:
 * Kiosk (display and page options plus the general menu), Speed (speed lockdown data), and
 * LockdownLocal (launchers, current profile number and the on/off flag). Each getter looks up one
 * StorageKey and falls back to a fixed default when the value is absent, so callers never see a
 * missing setting. getGeneralProfile and getSpeedProfile assemble whole profile objects from one
 * section each. Both share readMenuEntries for the numbered menu items and the environment's data
 * path. setLockdownEnabled also wakes any thread waiting on this instance's monitor.
 */
package net.quaritor.mobicontrol.lockdown;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.lockdown.menu.MenuItem;
import net.quaritor.mobicontrol.lockdown.speed.SpeedLockdownProfile;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.DataException;
import net.quaritor.mobicontrol.util.DateUtils;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;

/**
 * Provides access to lockdown settings stored in the system settings storage.
 */
@Singleton
public class LockdownSettings {

    /**
     * Backing store for every key below; all reads and writes go through it.
     */
    private final SettingsStorage settings;
    /**
     * Only used for its data path, which is handed to each profile built here.
     */
    private final Environment2 provider;

    @Inject
    public LockdownSettings(SettingsStorage settings, Environment2 provider) {
        this.settings = settings;
        this.provider = provider;
    }

    /**
     * Stores the template's version number, not the template itself; getCurrentProfile returns
     * that number, and the template service maps 2 to the general profile and anything else to the
     * speed profile.
     */
    public void setCurrentProfile(LockdownTemplate profile) {
        settings.setValue(CURRENT_PROFILE_KEY, StorageValue.ofInt(profile.getTemplateVersion()));
    }

    /**
     * Same stored entry that getSpeedProfile reads as its enabled field; the template service
     * checks this before loading the speed profile at all.
     */
    public boolean isSpeedEnabled() {
        return settings.getValue(SPEED_ENABLED_KEY).getBoolean().or(false);
    }

    /**
     * The list is stored as a JSON string array; an absent value yields an empty list, and the
     * result is an immutable copy, so callers can't change the stored setting through it.
     */
    public ImmutableCollection<String> getLaunchers() {
        return ImmutableList.copyOf(settings.getValue(LAUNCHERS_KEY).getAs(String[].class).or(new String[]{}));
    }

    /**
     * Converted to an array so it is written in the same JSON array form that getLaunchers reads
     * back.
     */
    public void setLaunchers(List<String> launchers) {
        String[] values = launchers.toArray(new String[launchers.size()]);
        settings.setValue(LAUNCHERS_KEY, StorageValue.ofJson(values));
    }

    public void setLockdownEnabled(boolean enabled) {
        settings.setValue(LOCKDOWN_ENABLED_KEY, StorageValue.ofBoolean(enabled));
        // notifyAll must be called while holding this object's monitor, hence the synchronized
        // block; without it IllegalMonitorStateException is thrown. The write comes first so woken
        // threads read the new value.
        synchronized (this) {
            notifyAll();
        }
    }

    public boolean isLockdownEnabled() {
        return settings.getValue(LOCKDOWN_ENABLED_KEY).getBoolean().or(false);
    }

    /**
     * True when the Kiosk section holds at least one entry; the template service loads profiles
     * only in that case.
     */
    public boolean hasKioskSettings() {
        SettingsSection section = settings.getSection(KIOSK_SECTION);
        return section.size() != 0;
    }

    /**
     * Defaults to 2, the number the template service treats as the general profile, so an unset
     * value selects the general profile.
     */
    @Nullable
    public int getCurrentProfile() {
        return settings.getValue(CURRENT_PROFILE_KEY).getInteger().or(2);
    }

    public boolean isHideSystemBar() {
        return settings.getValue(HIDE_SYSTEM_BAR_KEY).getBoolean().or(false);
    }

    public boolean isDisableStatusBarExpansion() {
        return settings.getValue(DISABLE_STATUS_BAR_EXPANSION_KEY).getBoolean().or(false);
    }

    public boolean isDisableSettingsChanges() {
        return settings.getValue(DISABLE_SETTINGS_CHANGES_KEY).getBoolean().or(false);
    }

    public boolean isNotificationAreaEnabled() {
        return settings.getValue(NOTIFICATION_AREA_ENABLED_KEY).getBoolean().or(false);
    }

    public boolean isUseFullscreen() {
        return settings.getValue(USE_FULLSCREEN_KEY).getBoolean().or(false);
    }

    /**
     * Falls back to "unspecified" when no orientation has been stored.
     */
    public String getOrientation() {
        return settings.getValue(ORIENTATION_KEY).getString().or("unspecified");
    }

    /**
     * Unlike the bar and fullscreen flags above, which default to false, this and the following
     * page options default to true when unset.
     */
    public boolean isSaveFormData() {
        return settings.getValue(SAVE_FORM_DATA_KEY).getBoolean().or(true);
    }

    public boolean isSavePasswords() {
        return settings.getValue(SAVE_PASSWORDS_KEY).getBoolean().or(true);
    }

    public boolean isLocationEnabled() {
        return settings.getValue(LOCATION_ENABLED_KEY).getBoolean().or(true);
    }

    /**
     * Defaults to -1 when unset; any stored integer is returned as is.
     */
    public int getCacheMode() {
        return settings.getValue(CACHE_MODE_KEY).getInteger().or(-1);
    }

    public boolean isJScriptEnabled() {
        return settings.getValue(JSCRIPT_ENABLED_KEY).getBoolean().or(true);
    }

    public boolean isNeedInitialFocus() {
        return settings.getValue(NEED_INITIAL_FOCUS_KEY).getBoolean().or(true);
    }

    public boolean isDomStorageEnabled() {
        return settings.getValue(DOM_STORAGE_ENABLED_KEY).getBoolean().or(true);
    }

    public boolean isZoomEnabled() {
        return settings.getValue(ZOOM_ENABLED_KEY).getBoolean().or(true);
    }

    public boolean isBuiltInZoomEnabled() {
        return settings.getValue(BUILT_IN_ZOOM_ENABLED_KEY).getBoolean().or(true);
    }

    public boolean isWideViewEnabled() {
        return settings.getValue(WIDE_VIEW_ENABLED_KEY).getBoolean().or(true);
    }

    public boolean isJScriptNewWindowEnabled() {
        return settings.getValue(JSCRIPT_NEW_WINDOW_ENABLED_KEY).getBoolean().or(true);
    }

    /**
     * Deletes whole sections, which removes every key this class defines, including the launchers,
     * current profile and enabled flag in LockdownLocal; afterwards every getter returns its
     * default and hasKioskSettings returns false.
     */
    public void clearSettings() {
        settings.deleteSection(KIOSK_SECTION);
        settings.deleteSection(SPEED_SECTION);
        settings.deleteSection(LOCKDOWN_LOCAL_SECTION);
    }

    /**
     * Only the Kiosk menu entries and the data path go into the general profile; the Kiosk option
     * values are read separately through the getters above.
     */
    PortalLockdownTemplate getGeneralProfile() {
        // general profile
        SettingsSection kioskSection = settings.getSection(KIOSK_SECTION);
        final List<MenuItem> menuEntries = readMenuEntries(kioskSection);
        return new PortalLockdownTemplate(menuEntries, provider.getDataPath());
    }

    /**
     * Each Speed field has a default when absent: flags and counts give false or 0, the threshold
     * "0", times 0 seconds and script files null. Only a malformed start or end time raises
     * DataException; a threshold that isn't a number makes Float.valueOf throw an unchecked
     * NumberFormatException instead.
     */
    SpeedLockdownProfile getSpeedProfile() throws DataException {
        SettingsSection section = settings.getSection(SPEED_SECTION);
        // Reads the same entry as SPEED_ENABLED_KEY, since that key pairs this section with
        // ENABLED_KEY.
        boolean enabled = section.getValue(ENABLED_KEY).getBoolean().or(false);
        float threshold = parseSpeedThreshold(section.getValue(THRESHOLD_KEY).getString().or("0"));
        int engage = section.getValue(ENGAGE_KEY).getInteger().or(0);
        int disengage = section.getValue(DISENGAGE_KEY).getInteger().or(0);
        int startTime = parseTimeValue(section.getValue(START_TIME_KEY));
        int endTime = parseTimeValue(section.getValue(END_TIME_KEY));
        int currentState = section.getValue(CURRENT_STATE_KEY).getInteger().or(0);
        String scriptFile = section.getValue(SCRIPT_FILE_KEY).getString().orNull();
        String scriptDisengageFile = section.getValue(SCRIPT_DISENGAGE_FILE_KEY).getString().orNull();
        // The menu count and items come from the Speed section itself, so this profile has its own
        // menu apart from the Kiosk one.
        final List<MenuItem> menuEntries = readMenuEntries(section);
        return new SpeedLockdownProfile(menuEntries, provider.getDataPath(),
                enabled, threshold, engage, disengage, startTime, endTime, currentState, scriptFile, scriptDisengageFile);
    }

    /**
     * Any section can be passed despite the parameter name; getSpeedProfile passes the Speed
     * section. Reads the count under MnuNum (0 when absent, giving an empty list) and builds one
     * MenuItem per index 0 to count-1 from a MenuItemRecord over that section.
     */
    private static List<MenuItem> readMenuEntries(SettingsSection kioskSection) {
        final List<MenuItem> menuEntries = new ArrayList<MenuItem>();
        int entries = kioskSection.getValue(MENU_COUNT_KEY).getInteger().or(0);
        for (int entry = 0; entry < entries; ++entry) {
            MenuItemRecord menuEntry = new MenuItemRecord(kioskSection, entry);
            menuEntries.add(MenuItem.create(menuEntry.getDisplayName(), menuEntry.getUri(),
                    menuEntry.getImageName(), menuEntry.isAutoLaunch()));
        }
        return menuEntries;
    }

    private static float parseSpeedThreshold(String rawThreshold) {
        // Divides the stored number by SPEED_CONVERSION_FACTOR; for example "19.438444" gives
        // about 10, and the default "0" gives 0.
        return Float.valueOf(rawThreshold) / SPEED_CONVERSION_FACTOR;
    }

    /**
     * Parses a time value in "HH:MM" form into seconds; an empty value gives 0.
     */
    private static int parseTimeValue(StorageValue value) throws DataException {
        int result = 0;
        String text = value.getString().or("");
        if (!TextUtils.isEmpty(text)) {
            // The separator only has to be present; its position is not used, because the digits
            // are always taken from characters 0–1 and 3–4. For "08:30" that is hour 8 and minute
            // 30, passed to DateUtils.toSeconds with 0 seconds.
            int separatorIndex = text.indexOf(':');
            if (separatorIndex != -1) {
                Optional<Integer> hour = SafeParsers.parseInteger(text.substring(0, 2));
                Optional<Integer> minute = SafeParsers.parseInteger(text.substring(3, 5));
                // If either part fails to parse, as in "8a:30", the whole value is rejected rather
                // than defaulting to 0.
                if (hour.isPresent() && minute.isPresent()) {
                    result = DateUtils.toSeconds(hour.get(), minute.get(), 0);
                } else {
                    throw new DataException("Could not parse value: " + value);
                }
            } else {
                // Text with no colon, such as "0830", is rejected too; only an absent or empty
                // value gives 0.
                throw new DataException("Could not parse value: " + value);
            }
        }
        return result;
    }

    public void setOrientation(@NotNull String orientation) {
        settings.setValue(ORIENTATION_KEY, StorageValue.ofString(orientation));
    }

    /**
     * Entry under which a section stores its menu entry count; read from both the Kiosk and the
     * Speed section.
     */
    private static final String MENU_COUNT_KEY = "MnuNum";

    private static final String THRESHOLD_KEY = "Threshold";
    private static final String ENGAGE_KEY = "Engage";
    private static final String DISENGAGE_KEY = "Disengage";

    private static final String START_TIME_KEY = "StartTime";
    private static final String END_TIME_KEY = "EndTime";
    private static final String CURRENT_STATE_KEY = "CurrentState";
    private static final String SCRIPT_FILE_KEY = "ScriptFile";
    private static final String SCRIPT_DISENGAGE_FILE_KEY = "ScriptDisengageFile";
    public static final int PROFILE_SPEED_TYPE = 3;

    public static final int MAX_MENU_ENTRIES = 5;
    /**
     * Divisor applied to the stored speed threshold by parseSpeedThreshold.
     */
    private static final float SPEED_CONVERSION_FACTOR = 1.9438444F;
    public static final boolean DEFAULT_CACHE_ENABLED = false;
    public static final boolean DEFAULT_TIMED_MODE = false;
    public static final boolean DEFAULT_LOCKDOWN_ON = false;
    public static final boolean DEFAULT_ALLOW_EXIT = false;

    /**
     * Section names passed to getSection and deleteSection; the StorageKeys below pair one of them
     * with an entry name.
     */
    public static final String KIOSK_SECTION = "Kiosk";
    public static final String LOCKDOWN_LOCAL_SECTION = "LockdownLocal";

    @ApiMarker
    static final String SPEED_SECTION = "Speed";
    /**
     * Entry name shared by LockdownLocal and Speed; the section in each StorageKey keeps the two
     * flags apart.
     */
    @ApiMarker
    static final String ENABLED_KEY = "Enabled";

    @ApiMarker
    static final StorageKey LAUNCHERS_KEY = StorageKey.create(LOCKDOWN_LOCAL_SECTION, "Launchers");
    @ApiMarker
    static final StorageKey CURRENT_PROFILE_KEY = StorageKey.create(LOCKDOWN_LOCAL_SECTION, "currentProfile");
    @ApiMarker
    static final StorageKey LOCKDOWN_ENABLED_KEY = StorageKey.create(LOCKDOWN_LOCAL_SECTION, ENABLED_KEY);
    @ApiMarker
    static final StorageKey SAVE_FORM_DATA_KEY = StorageKey.create(KIOSK_SECTION, "SaveFormData");
    @ApiMarker
    static final StorageKey SAVE_PASSWORDS_KEY = StorageKey.create(KIOSK_SECTION, "SavePasswords");
    @ApiMarker
    static final StorageKey LOCATION_ENABLED_KEY = StorageKey.create(KIOSK_SECTION, "LocationEnabled");
    static final StorageKey CACHE_MODE_KEY = StorageKey.create(KIOSK_SECTION, "CacheMode");
    static final StorageKey JSCRIPT_ENABLED_KEY = StorageKey.create(KIOSK_SECTION, "JScriptEnabled");
    static final StorageKey NEED_INITIAL_FOCUS_KEY = StorageKey.create(KIOSK_SECTION, "NeedInitialFocus");
    static final StorageKey DOM_STORAGE_ENABLED_KEY = StorageKey.create(KIOSK_SECTION, "DOMStorageEnabled");
    static final StorageKey ZOOM_ENABLED_KEY = StorageKey.create(KIOSK_SECTION, "ZoomEnabled");
    static final StorageKey BUILT_IN_ZOOM_ENABLED_KEY = StorageKey.create(KIOSK_SECTION, "BuiltInZoomEnabled");
    static final StorageKey WIDE_VIEW_ENABLED_KEY = StorageKey.create(KIOSK_SECTION, "WideViewEnabled");
    static final StorageKey JSCRIPT_NEW_WINDOW_ENABLED_KEY = StorageKey.create(KIOSK_SECTION, "JScriptNewWindowEnabled");
    @ApiMarker
    static final StorageKey SPEED_ENABLED_KEY = StorageKey.create(SPEED_SECTION, ENABLED_KEY);
    private static final StorageKey HIDE_SYSTEM_BAR_KEY = StorageKey.create(KIOSK_SECTION, "HideSystemBar");
    private static final StorageKey DISABLE_STATUS_BAR_EXPANSION_KEY = StorageKey.create(KIOSK_SECTION, "DisableStatusBarExpansion");
    private static final StorageKey DISABLE_SETTINGS_CHANGES_KEY = StorageKey.create(KIOSK_SECTION, "DisableSettingsChanges");
    private static final StorageKey NOTIFICATION_AREA_ENABLED_KEY = StorageKey.create(KIOSK_SECTION, "NotificationAreaEnabled");
    private static final StorageKey USE_FULLSCREEN_KEY = StorageKey.create(KIOSK_SECTION, "useFullscreen");
    private static final StorageKey ORIENTATION_KEY = StorageKey.create(KIOSK_SECTION, "orientation");

}
