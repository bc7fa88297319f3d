/*
 * Persists pending actions as rows of one SQLite table through an injected DatabaseConnection and
 * rebuilds them on read. save flattens an action's type name, texts, message destination and
 * action, priority and hex-encoded extras into a row keyed by a string id. getAll and getByType
 * run priority-ordered queries and pass each row through createFromCursor, which drops rows it
 * cannot parse. Deletes and the bundle update address rows by id or type without reading them
 * first.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.util.BundleUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Class for storing pending actions into database.
 */
public class PendingActionStorage { // NOSONAR

    @ApiMarker
    static final String TABLE_NAME = "pending_actions";
    @ApiMarker
    static final String COLUMN_ID = "_id";
    @ApiMarker
    static final String COLUMN_TYPE = "type";
    @ApiMarker
    static final String COLUMN_TITLE = "title";
    @ApiMarker
    static final String COLUMN_DESCRIPTION = "description";
    @ApiMarker
    static final String COLUMN_MESSAGE_DESTINATION = "message_destination";
    @ApiMarker
    static final String COLUMN_MESSAGE_ACTION = "message_action";
    @ApiMarker
    static final String COLUMN_BUNDLE = "bundle";
    @ApiMarker
    static final String COLUMN_PRIORITY = "priority";
    /**
     * Explicit projection used by getByType. getAll passes null to get every column, and
     * createFromCursor looks columns up by name, so either form works.
     */
    @ApiMarker
    static final String[] ALL_COLUMNS = {COLUMN_ID, COLUMN_TYPE, COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_MESSAGE_DESTINATION, COLUMN_MESSAGE_ACTION, COLUMN_BUNDLE, COLUMN_PRIORITY};

    private final DatabaseConnection database;
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public PendingActionStorage(@NotNull final DatabaseConnection database, @NotNull final Context context, @NotNull final LogDispatcher logger) {
        this.database = database;
        this.context = context;
        this.logger = logger;
    }

    /**
     * Store pending action into local database.
     *
     * @param pendingAction PendingAction instance.
     */
    public void save(final PendingAction pendingAction) {
        final ContentValues values = new ContentValues();
        // The enum name() is stored and parsed back with PendingActionType.forName. A stored name
        // with no matching constant makes that row unreadable.
        values.put(COLUMN_TYPE, pendingAction.getType().name());
        values.put(COLUMN_TITLE, pendingAction.getTitle());
        values.put(COLUMN_DESCRIPTION, pendingAction.getDescription());
        values.put(COLUMN_MESSAGE_DESTINATION, pendingAction.getMessage().getDestination());
        values.put(COLUMN_MESSAGE_ACTION, pendingAction.getMessage().getAction());
        // The action's current priority is stored, not the type default, so a changed priority
        // survives a round trip (see createFromCursor).
        values.put(COLUMN_PRIORITY, pendingAction.getPriority());
        // A null or empty id gets a random UUID. The UUID is written back into the action so the
        // caller can later delete or modify the row by that id.
        if (TextUtils.isEmpty(pendingAction.getId())) {
            pendingAction.setId(UUID.randomUUID().toString());
        }

        values.put(COLUMN_ID, pendingAction.getId());
        final Bundle data = pendingAction.getMessage().getExtras();
        // Extras are hex-encoded with BundleUtils. A null bundle is stored as an empty string.
        values.put(COLUMN_BUNDLE, (data == null) ? "" : BundleUtils.toHex(data));

        // replace issues INSERT OR REPLACE, so a row that clashes with an existing one on a unique
        // constraint overwrites it instead of failing.
        database.getDatabase().replace(TABLE_NAME, "", values);
    }

    /**
     * Remove pending action from local database.
     *
     * @param pendingAction PendingAction instance
     */
    public void delete(@NotNull final PendingAction pendingAction) {
        logger.debugf("[PendingActionStorage][delete] - begin - action: %s", pendingAction);
        // Only the id is used. The action's other fields are not compared.
        deleteById(pendingAction.getId());
        logger.debug("[PendingActionStorage][delete] - end");
    }

    /**
     * Remove action from database based on its Id.
     *
     * @param id pending action id.
     */
    public void deleteById(@NotNull final String id) {
        logger.debugf("[PendingActionStorage][deleteById] - begin - id: %s", id);
        // The id is bound as a selection argument. An unknown id deletes nothing and raises no
        // error.
        database.getDatabase().delete(TABLE_NAME, COLUMN_ID + " = ?", new String[] {id});
        logger.debug("[PendingActionStorage][deleteById] - end");
    }

    /**
     * Delete actions from db based on PendingActionType.
     *
     * @param type PendingActionType.
     */
    public void deleteByType(@NotNull final PendingActionType type) {
        logger.debugf("[PendingActionStorage][deleteByType] - begin - pendingActionType: %s", type);
        database.getDatabase().delete(TABLE_NAME, COLUMN_TYPE + " like '" + type.name() + "'", null);
        logger.debug("[PendingActionStorage][deleteByType] - end");
    }

    /**
     * Delete all actions from db.
     */
    public void deleteAll() {
        logger.debug("[PendingActionStorage][deleteAll] - begin");
        // A null where clause deletes every row. The returned count is only logged.
        final int count = database.getDatabase().delete(TABLE_NAME, null, null);
        logger.debugf("[PendingActionStorage][deleteAll] - end - deleted %s", count);
    }

    /**
     * Get all stored pending actions from local database.
     *
     * @return List of PendingAction instances.
     */
    public List<PendingAction> getAll() {
        final SQLiteDatabase sqlDatabase = database.getDatabase();
        final List<PendingAction> result = new ArrayList<PendingAction>();
        // Ordering by priority puts lower numbers first, so a DS_AUTH row (0) precedes an
        // ENCRYPTION row (15). The query sets no order among equal priorities.
        final Cursor cursor = sqlDatabase.query(TABLE_NAME, null, null, null, null, null, COLUMN_PRIORITY);
        // A null cursor yields an empty list, never null.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Rows that createFromCursor rejects are skipped but stay in the table, so the
                    // list can be shorter than the row count.
                    final Optional<PendingAction> pendingAction = createFromCursor(cursor);
                    if (pendingAction.isPresent()) {
                        result.add(pendingAction.get());
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if parsing throws.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Modifies the bundle value of a pending action based on its Id.
     *
     * @param id id of the pending action to change
     * @param bundleValue new bundle value of the pending action
     */
    public void modifyAction(final String id, final String bundleValue) {
        logger.debugf("[PendingActionStorage][modifyAction] - begin - id: %s", id);
        int updatedRows = 0;
        // The new value is decoded only to validate it. The original hex string is what gets
        // written, not a re-encoding.
        final Optional<Bundle> data = BundleUtils.fromHex(context, bundleValue);
        if (data.isPresent()) {
            final SQLiteDatabase sqlDatabase = database.getDatabase();
            final ContentValues values = new ContentValues();
            values.put(COLUMN_BUNDLE, bundleValue);
            // Only the bundle column changes; type, texts and priority stay as stored. An unknown
            // id updates zero rows.
            updatedRows = sqlDatabase.update(TABLE_NAME, values, "_id=?", new String[] {id});
        } else {
            logger.errorf("[PendingActionStorage][modifyAction] bundleValue is invalid, no values updated");
        }

        logger.debugf("[PendingActionStorage][modifyAction] - end - modified %s", updatedRows);
    }

    /**
     * Get stored pending actions of a given type from local database.
     *
     * @param type, PendingActionType
     * @return List of PendingAction instances.
     */
    public List<PendingAction> getByType(final PendingActionType type) {
        final SQLiteDatabase sqlDatabase = database.getDatabase();
        final List<PendingAction> result = new ArrayList<>();
        // Same ordering and row filtering as getAll, limited to rows whose type column equals the
        // enum name.
        final Cursor cursor = sqlDatabase.query(TABLE_NAME, ALL_COLUMNS, "type=?", new String[]{type.name()}, null, null, COLUMN_PRIORITY);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    final Optional<PendingAction> pendingAction = createFromCursor(cursor);
                    if (pendingAction.isPresent()) {
                        result.add(pendingAction.get());
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    private Optional<PendingAction> createFromCursor(final Cursor cursor) {
        // Columns are resolved by name rather than position, so this works with both callers'
        // projections.
        final String bundleHex = cursor.getString(cursor.getColumnIndex(COLUMN_BUNDLE));

        final Optional<Bundle> bundle = BundleUtils.fromHex(context, bundleHex);

        // The bundle is checked before the type. Either failure returns absent, and the caller
        // skips the row.
        if (!bundle.isPresent()) {
            logger.debugf("[%s][createFromCursor] - malformed bundle data!", getClass().getSimpleName());
            return Optional.absent();
        }

        final String type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
        final Optional<PendingActionType> actionType = PendingActionType.forName(type);
        if (!actionType.isPresent()) {
            logger.debugf("[%s][createFromCursor] - unsupported pending action type: %s", getClass().getSimpleName(), type);
            return Optional.absent();
        }

        final String destination = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_DESTINATION));
        final String action = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_ACTION));
        final String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
        final String description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
        final int priority = cursor.getInt(cursor.getColumnIndex(COLUMN_PRIORITY));

        // The stored destination and action, plus the decoded extras, rebuild the message that
        // sendActionMessage later sends.
        final Message2 message = new Message2(destination, action, bundle.get());

        final PendingAction pendingAction = new PendingAction(actionType.get(), title, description, message);
        // A priority that differs from the type default is reapplied. For example, a
        // PASSWORD_POLICY row (default 11) stored with 3 gets modifyPriority(3), while a stored 11
        // keeps the default.
        if (priority != actionType.get().getPriority()) {
            pendingAction.modifyPriority(priority);
        }

        // The stored id is restored so later deletes and modifications by id reach this row.
        pendingAction.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));

        return Optional.of(pendingAction);
    }
}
