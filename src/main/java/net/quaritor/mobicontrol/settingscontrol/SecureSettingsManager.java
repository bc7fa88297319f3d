/*
 * Writes Android settings for callers: single string values into the secure or system tables
 * through Settings.Secure and Settings.System, or a name/value row into any content provider given
 * by a URI string. Each write goes through the injected context's ContentResolver and is logged
 * before and, for the first two, after.
 */
package net.quaritor.mobicontrol.settingscontrol;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class SecureSettingsManager {

    private final Context ctx;
    private final LogDispatcher logger;

    @Inject
    public SecureSettingsManager(final Context ctx, final LogDispatcher logger) {
        this.ctx = ctx;
        this.logger = logger;
    }

    private static final String NAME_KEY = "name";
    private static final String VALUE_KEY = "value";

    /**
     * Returns the boolean that Settings.Secure.putString gives back, so a false result comes from
     * the platform and not from this class.
     */
    public boolean writeSecureSetting(final String settingKey, final String value) {
        logger.debugf("[SecureSettingsManager][writeSecureSetting] called with command: %s and value: %s", settingKey, value);
        final boolean result = Settings.Secure.putString(ctx.getContentResolver(), settingKey, value);
        logger.debugf("[SecureSettingsManager][writeSecureSetting] command: %s result: %s", settingKey, result);
        return result;
    }

    public boolean writeSystemSetting(final String key, final String value) {
        logger.debugf("[SecureSettingsManager][writeSecureSetting] called with command: %s and value: %s", key, value);
        final boolean result = Settings.System.putString(ctx.getContentResolver(), key, value);
        logger.debugf("[SecureSettingsManager][writeSecureSetting] command: %s result: %s", key, result);
        return result;
    }

    /**
     * Builds a row with the columns name and value, the layout SettingsObserver also reads, and
     * inserts it at the parsed URI. The URI that insert returns is ignored, and true is returned
     * once insert completes without throwing.
     */
    public boolean writeSetting(final String contentProviderPath, final String key, final String value) {

        logger.debugf("[SecureSettingsManager][writeSecureSetting] called with command: %s and value: %s", key, value);
        final Uri uri = Uri.parse(contentProviderPath);

        final ContentValues values = new ContentValues();
        values.put(NAME_KEY, key);
        values.put(VALUE_KEY, value);

        ctx.getContentResolver().insert(uri, values);
        return true;
    }
}
