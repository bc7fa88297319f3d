/*
 * Models an alphanumeric password quality whose settings value is fixed at 0 and whose system
 * value is chosen per instance, so several alphanumeric variants can exist side by side. Equality
 * and hashing rest only on the system value, and the display text comes from one string resource
 * whatever that value is.
 */
package net.quaritor.mobicontrol.auth;

import android.content.Context;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Alphanumeric password quality with a system value given by the caller.
 * <p/>
 * <ul>
 * <li>Settings: 0</li>
 * <li>System: the value passed to the constructor, e.g. {@link #PASSWORD_QUALITY_COMPLEX}</li>
 * </ul>
 */
public class AlphanumericPasswordQuality implements PasswordQuality {

    /**
     * PASSWORD_QUALITY_COMPLEX is a ready-made system value that callers can pass to the
     * constructor.
     */
    @SuppressWarnings("checkstyle:magicnumber")
    public static final int PASSWORD_QUALITY_COMPLEX = 0x00060000;
    public static final int HONEY_COMB_API_LEVEL = 11;

    private final int systemQuality;

    public AlphanumericPasswordQuality(final int systemQuality) {
        this.systemQuality = systemQuality;
    }

    @Override
    public int getSettingsQuality() {
        // Shares settings value 0 with DefaultPasswordQuality.ALPHANUMERIC, so only the system
        // value tells the two apart.
        return 0;
    }

    @Override
    public int getSystemQuality() {
        return systemQuality;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // AlphanumericPasswordQuality, even when the system value matches.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final AlphanumericPasswordQuality that = (AlphanumericPasswordQuality) other;

        return systemQuality == that.systemQuality;

    }

    @Override
    public int hashCode() {
        // The hash is the system value itself, which keeps it consistent with equals comparing
        // only that field.
        return this.systemQuality;
    }

    @Override
    public String toDisplayString(final Context context) {
        // A null context fails here, before any resource lookup.
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        return context.getString(StringResourceIds.str_password_quality_alphanumeric);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("AlphanumericPasswordQuality");
        builder.append("{name=").append("ALPHANUMERIC");
        builder.append(", settingsQuality=").append(0);
        builder.append(", systemQuality=").append(systemQuality);
        builder.append(", stringResourceId=").append(StringResourceIds.str_password_quality_alphanumeric);
        builder.append('}');

        return builder.toString();
    }
}
