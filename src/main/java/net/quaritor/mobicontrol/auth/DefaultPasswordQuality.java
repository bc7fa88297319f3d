/*
 * Lists the fixed password quality levels. Each level pairs the integer kept in stored settings
 * with a DevicePolicyManager system value and a string resource used for display. The settings
 * values are -1 through 4, one per constant. BasePasswordPolicyManager writes the system value to
 * the device, while BasePasswordPolicyStorage reads the settings value from storage.
 * toDisplayString resolves the resource through the Context it is given.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import net.quaritor.mobicontrol.common.StringResourceIds;

import org.jetbrains.annotations.NotNull;

/**
 * Password quality types.
 * <p/>
 * <ul>
 * <li>UNSPECIFIED: Settings: -1, System: {@link DevicePolicyManager#PASSWORD_QUALITY_UNSPECIFIED}</li>
 * <li>NUMERIC: Settings: 2, System: {@link DevicePolicyManager#PASSWORD_QUALITY_NUMERIC}</li>
 * <li>ALPHABETIC: Settings: 1, System: {@link DevicePolicyManager#PASSWORD_QUALITY_ALPHABETIC}</li>
 * <li>ALPHANUMERIC: Settings: 0, System: {@link DevicePolicyManager#PASSWORD_QUALITY_ALPHANUMERIC}</li>
 * </ul>
 */
public enum DefaultPasswordQuality implements PasswordQuality {
    /**
     * Not set
     */
    UNSPECIFIED(-1, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, StringResourceIds.str_password_quality_unspecified),

    /**
     * {@link DevicePolicyManager#PASSWORD_QUALITY_SOMETHING}
     */
    PATTERN(3, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, StringResourceIds.str_password_quality_something),

    /**
     * {@link DevicePolicyManager#PASSWORD_QUALITY_NUMERIC}
     */
    NUMERIC(2, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, StringResourceIds.str_password_quality_numeric),

    /**
     * {@link DevicePolicyManager#PASSWORD_QUALITY_ALPHABETIC}
     */
    ALPHABETIC(1, DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC, StringResourceIds.str_password_quality_alphabetic),

    /**
     * {@link DevicePolicyManager#PASSWORD_QUALITY_ALPHANUMERIC}
     */
    ALPHANUMERIC(0, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, StringResourceIds.str_password_quality_alphanumeric),

    /**
     * Unlike the other constants, its system value is a literal rather than a DevicePolicyManager
     * constant.
     */
    SMARTCARD(4, 0x00070000, StringResourceIds.str_password_quality_smartcard);

    /**
     * ALPHANUMERIC's settings value 0 is also the settings value of every
     * AlphanumericPasswordQuality instance.
     */
    private final int settingsQuality;
    private final int systemQuality;
    private final int stringResourceId;

    DefaultPasswordQuality(int settingsQuality, int systemQuality, int stringResourceId) {
        this.settingsQuality = settingsQuality;
        this.systemQuality = systemQuality;
        this.stringResourceId = stringResourceId;
    }

    @Override
    public int getSettingsQuality() {
        return settingsQuality;
    }

    @Override
    public int getSystemQuality() {
        return systemQuality;
    }

    @Override
    public String toDisplayString(@NotNull Context context) {
        return context.getString(stringResourceId);
    }

    /**
     * Labels the instance as PasswordQuality plus the constant name. It prints the raw resource id
     * number rather than the resolved text, so it needs no Context.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("PasswordQuality");
        builder.append("{name=").append(name());
        builder.append(", settingsQuality=").append(settingsQuality);
        builder.append(", systemQuality=").append(systemQuality);
        builder.append(", stringResourceId=").append(stringResourceId);
        builder.append('}');

        return builder.toString();
    }
}
