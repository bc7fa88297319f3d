/*
 * Read-only view of the lock screen overlay settings held in SettingsStorage. Every key lives
 * under the section named by LockscreenOverlaySettings, and every getter substitutes a default
 * when the value is absent: an empty string for text and paths, zero for the icon positions and
 * gravity. LockscreenOverlayProcessor treats an empty phone number, an empty wallpaper path, or an
 * empty enterprise name together with an empty logo as a request to reset that part of the
 * overlay.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * Wrapper class for {@link LockscreenOverlaySettings} keys.
 */
public class LockscreenOverlayPreferences {
    /**
     * Reused from the feature command so the keys here fall under that command's name.
     */
    static final String OVERLAY_NAME = LockscreenOverlaySettings.LOCKSCREEN_OVERLAY_NAME;

    static final StorageKey WALLPAPER_PATH_KEY = StorageKey.create(OVERLAY_NAME, "WallpaperPath");
    static final StorageKey EMERGENCY_PHONE_KEY = StorageKey.create(OVERLAY_NAME, "EmergencyPhone");
    static final StorageKey EMERGENCY_TITLE_KEY = StorageKey.create(OVERLAY_NAME, "EmergencyTitle");
    static final StorageKey EMERGENCY_ICON_PATH_KEY = StorageKey.create(OVERLAY_NAME, "EmergencyIconPath");
    static final StorageKey EMERGENCY_ICON_TOP_KEY = StorageKey.create(OVERLAY_NAME, "EmergencyIconTop");
    static final StorageKey EMERGENCY_ICON_BOTTOM_KEY = StorageKey.create(OVERLAY_NAME, "EmergencyIconBottom");
    static final StorageKey EMERGENCY_ICON_GRAVITY_KEY = StorageKey.create(OVERLAY_NAME, "EmergencyIconGravity");
    static final StorageKey ENTERPRISE_NAME_KEY = StorageKey.create(OVERLAY_NAME, "EnterpriseName");
    static final StorageKey ENTERPRISE_LOGO_KEY = StorageKey.create(OVERLAY_NAME, "EnterpriseLogo");
    static final StorageKey ENTERPRISE_ADDRESS_KEY = StorageKey.create(OVERLAY_NAME, "EnterpriseAddress");
    static final StorageKey ENTERPRISE_PHONE_KEY = StorageKey.create(OVERLAY_NAME, "EnterprisePhone");

    private final SettingsStorage preferences;

    @Inject
    public LockscreenOverlayPreferences(SettingsStorage preferences) {
        this.preferences = preferences;
    }

    public String getWallpaperPath() {
        // getString yields an optional value and or supplies the default, e.g. an unset wallpaper
        // path reads as the empty string.
        return preferences.getValue(WALLPAPER_PATH_KEY).getString().or("");
    }

    public String getEmergencyPhone() {
        return preferences.getValue(EMERGENCY_PHONE_KEY).getString().or("");
    }

    public String getEmergencyTitle() {
        return preferences.getValue(EMERGENCY_TITLE_KEY).getString().or("");
    }

    public String getEmergencyIconPath() {
        return preferences.getValue(EMERGENCY_ICON_PATH_KEY).getString().or("");
    }

    public int getEmergencyIconTop() {
        // Unset integer keys read as 0, so an unconfigured icon gets top, bottom and gravity of 0.
        return preferences.getValue(EMERGENCY_ICON_TOP_KEY).getInteger().or(0);
    }

    public int getEmergencyIconBottom() {
        return preferences.getValue(EMERGENCY_ICON_BOTTOM_KEY).getInteger().or(0);
    }

    public int getEmergencyIconGravity() {
        return preferences.getValue(EMERGENCY_ICON_GRAVITY_KEY).getInteger().or(0);
    }

    public String getEnterpriseName() {
        return preferences.getValue(ENTERPRISE_NAME_KEY).getString().or("");
    }

    public String getEnterpriseLogo() {
        return preferences.getValue(ENTERPRISE_LOGO_KEY).getString().or("");
    }

    public String getEnterpriseAddress() {
        return preferences.getValue(ENTERPRISE_ADDRESS_KEY).getString().or("");
    }

    public String getEnterprisePhone() {
        return preferences.getValue(ENTERPRISE_PHONE_KEY).getString().or("");
    }
}
