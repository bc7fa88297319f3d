/*
 * Saves ServerMessage objects in a SQLite table so they survive while the device is offline. Each
 * message is put in a Bundle, hex-encoded and inserted with its creation time. loadAll reads every
 * row oldest first, decodes what it can and then deletes the whole table. Both public methods are
 * synchronized on the store, so a save cannot land between loadAll's read and its delete.
 */
package net.quaritor.mobicontrol.ds.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.util.BundleUtils;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;

public class DsMessageStore {
    private static final String TABLE_NAME = "ds_message";
    private static final String CREATE_TIME_COLUMN = "create_time";
    private static final String PAYLOAD_COLUMN = "payload";
    /**
     * This key has the same value as ServerMessage.MESSAGE_KEY, but only this class uses it, both
     * when writing and when parsing.
     */
    public static final String MESSAGE_KEY = "message";

    private final DatabaseConnection database;
    private final Context context;

    @Inject
    public DsMessageStore(DatabaseConnection database, Context context) {
        this.database = database;
        this.context = context;
    }

    public synchronized void save(final ServerMessage message) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(MESSAGE_KEY, message);

        final ContentValues values = new ContentValues();
        values.put(CREATE_TIME_COLUMN, System.currentTimeMillis());
        values.put(PAYLOAD_COLUMN, BundleUtils.toHex(bundle));
        database.getDatabase().insert(TABLE_NAME, "", values);
    }

    public synchronized List<ServerMessage> loadAll() {
        // Ordering by create_time returns messages oldest first, so the replay order matches the
        // order they were saved.
        final Cursor cursor = database.getDatabase().query(TABLE_NAME, null, null, null, null, null, CREATE_TIME_COLUMN);
        final List<ServerMessage> results = new ArrayList<ServerMessage>();
        try {
            while (cursor.moveToNext()) {
                final Optional<ServerMessage> message = parseMessage(cursor);
                if (message.isPresent()) {
                    results.add(message.get());
                }
            }
        } finally {
            cursor.close();
        }
        // The delete runs after all rows are read and also removes rows that could not be parsed,
        // so undecodable entries are discarded, not kept.
        deleteAll();
        return results;
    }

    private void deleteAll() {
        database.getDatabase().delete(TABLE_NAME, null, null);
    }

    private Optional<ServerMessage> parseMessage(Cursor cursor) {
        final String payload = cursor.getString(cursor.getColumnIndex(PAYLOAD_COLUMN));
        // Decoding needs the Context. An undecodable payload, or a bundle with no parcelable under
        // MESSAGE_KEY, gives absent.
        final Optional<Bundle> bundle = BundleUtils.fromHex(context, payload);
        return bundle.isPresent() ? Optional.fromNullable((ServerMessage) bundle.get().getParcelable(MESSAGE_KEY)) : Optional.<ServerMessage>absent();
    }
}
