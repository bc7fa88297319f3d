/*
 * Watches one settings content URI and reports each changed setting to the message bus.
 * loadLastConfig takes a first snapshot of all name/value rows. Each onChange queries the URI
 * again, compares the new snapshot with the previous one, and sends one custom message per new or
 * altered value. The new snapshot then becomes the baseline for the next change.
 */
package net.quaritor.mobicontrol.settingscontrol;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessage;

public class SettingsObserver extends ContentObserver {

    /**
     * Maps setting name to value as of the last query. It is null until loadLastConfig runs, and
     * getChangedUris dereferences it, so loadLastConfig must be called before the observer is
     * registered.
     */
    private Map<String, String> lastConfig;

    private final ContentResolver contentResolver;
    private final LogDispatcher logger;
    private final MessageBus messageBus;
    private final Uri contentUri;

    public SettingsObserver(final ContentResolver contentResolver, final LogDispatcher logger, final MessageBus messageBus, final Uri contentUri) {
        super(null);
        this.messageBus = messageBus;
        this.contentUri = contentUri;
        this.contentResolver = contentResolver;
        this.logger = logger;
    }

    void loadLastConfig() {
        setLastConfig(convertToList(getCurrentCursor()));
    }

    @Override
    public void onChange(final boolean selfChange) {

        for (final Map.Entry<String, String> item : getChangedUris().entrySet()) {
            final String changedSetting = "URI:" + contentUri.toString() + " SETTING:" + item.getKey() + " VALUE:" + item.getValue();
            logger.debug("[BaseObserver][onChange] item changed: " + changedSetting);

            messageBus.sendMessage(DsMessage.create(changedSetting, SecurityEventType.CUSTOM_MESSAGE));
        }
    }

    private void setLastConfig(final Map<String, String> lastConfig) {
        this.lastConfig = lastConfig;
    }

    /**
     * Example: with a baseline {a=1, b=2} and a current query {a=1, b=3, c=4}, this reports b=3
     * and c=4. A setting removed from the table is not reported. The baseline is replaced even
     * when nothing is reported.
     */
    private Map<String, String> getChangedUris() {
        final Map<String, String> toReport = new HashMap<>();
        final Map<String, String> currentConfig = convertToList(getCurrentCursor());

        for (final Map.Entry<String, String> entry : currentConfig.entrySet()) {
            final String oldConfigValue = lastConfig.get(entry.getKey());

            final String newConfigValue = entry.getValue();

            // Prevent adding nullified settings
            if (newConfigValue != null && !newConfigValue.equals(oldConfigValue)) {
                toReport.put(entry.getKey(), entry.getValue());
                logger.debug("adding " + entry.getKey() + " " + entry.getValue());
            }
        }
        setLastConfig(currentConfig);
        return toReport;
    }

    /**
     * A null cursor yields an empty map, and that map becomes the baseline, so the next successful
     * query reports every row with a non-null value. When a name repeats, the last row read wins.
     * The cursor is closed in the finally block even if reading fails.
     */
    private Map<String, String> convertToList(final Cursor cursor) {
        final Map<String, String> config = new HashMap<>();

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    config.put(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("value")));
                }
            } finally {
                cursor.close();
            }
        }
        return config;
    }

    private Cursor getCurrentCursor() {
        final String[] projection = { "name", "value" };

        final Cursor cursor = contentResolver.query(contentUri, projection, null, null, null);
        logger.debug("[SettingsObserver][getCurrentCursor] size: " + (cursor == null ? 0 : cursor.getCount()));
        return cursor;
    }
}
