/*
 * Persists AccountIdMapping records in the email_account_id_mapping table through the injected
 * DatabaseConnection and reads them back. Every read goes through fromCursor, which turns a row
 * into a mapping via the builder, and each query closes its cursor in a finally block. Account
 * types are stored as their intern code and read back with AccountType.fromString, while a null
 * container column becomes ContainerId.empty(). Lookups differ in their absent result:
 * Optional.absent for native id and email address, null for MobiControl id.
 */
package net.quaritor.mobicontrol.email.account;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.collections.Joiner;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * domain specific wrapper for database queries that mostly deals with
 * AccountIdMapping instances
 */
public class AccountIdMappingStore {

    private static final String TABLE_NAME = "email_account_id_mapping";

    private static final String ROW_ID_COLUMN = "_id";
    private static final String MOBICONTROL_ID_COLUMN = "mobicontrol_id";
    private static final String NATIVE_ID_COLUMN = "native_id";
    private static final String USER_NAME_COLUMN = "user_name";
    private static final String ACCOUNT_TYPE_COLUMN = "account_type";
    private static final String EMAIL_ADDRESS_COLUMN = "email_address";
    private static final String CONTAINER_ID_COLUMN = "container_id";

    /**
     * Appended to a column name to form a one-parameter selection whose value is passed as a bound
     * argument.
     */
    public static final String EQUALS_CLAUSE = " = ?";

    private final DatabaseConnection database;

    @Inject
    public AccountIdMappingStore(@NotNull DatabaseConnection database) {
        this.database = database;
    }

    /**
     * Writes with SQLiteDatabase.replace, which inserts the row or, on a unique-constraint
     * conflict, replaces it. The returned id becomes the row id of a copy of the input, and -1
     * from the database yields null. Account type and container id must be non-null, since their
     * values are read here.
     */
    public AccountIdMapping save(AccountIdMapping accountIdMapping) {
        ContentValues contentValues = new ContentValues();

        // A row id of 0 or less is omitted so the database assigns a new one. For example, a
        // freshly built mapping with row id 0 is inserted, and the returned copy carries the
        // generated id.
        if (accountIdMapping.getRowId() > 0) {
            contentValues.put(ROW_ID_COLUMN, accountIdMapping.getRowId());
        }

        contentValues.put(MOBICONTROL_ID_COLUMN, accountIdMapping.getMobiControlId());
        contentValues.put(NATIVE_ID_COLUMN, accountIdMapping.getNativeId());
        contentValues.put(ACCOUNT_TYPE_COLUMN, accountIdMapping.getAccountType().getInternCode());
        contentValues.put(USER_NAME_COLUMN, accountIdMapping.getUserName());
        contentValues.put(EMAIL_ADDRESS_COLUMN, accountIdMapping.getEmailAddress());
        contentValues.put(CONTAINER_ID_COLUMN, accountIdMapping.getContainerId().getId());

        long updated = database.getDatabase().replace(TABLE_NAME, MOBICONTROL_ID_COLUMN, contentValues);

        AccountIdMappingBuilder retValueBuilder = new AccountIdMappingBuilder();

        return updated == -1 ? null : retValueBuilder.from(accountIdMapping).setRowId(updated).build();
    }

    /**
     * Does nothing when the mapping is null or has never been saved (row id 0 or less); otherwise
     * deletes by row id.
     */
    public void delete(AccountIdMapping accountIdMapping) {
        if (database != null && accountIdMapping != null) {
            if (accountIdMapping.getRowId() > 0) {
                database.getDatabase().delete(TABLE_NAME, ROW_ID_COLUMN + EQUALS_CLAUSE, new String[]{String.valueOf(accountIdMapping.getRowId())});
            }
        }
    }

    /**
     * AccountTypeQuoter turns each type into a single-quoted intern code, toSet drops duplicates,
     * and the codes are joined with commas into an IN clause. Passing IMAP twice and POP once
     * therefore gives two quoted codes in the list.
     */
    public List<AccountIdMapping> findByAccountTypes(AccountType... accountTypes) {
        List<AccountIdMapping> retValue = new ArrayList<AccountIdMapping>();
        Cursor cursor = null;
        FluentIterable<AccountType> joined = FluentIterable.of(accountTypes);
        String joinedValues = Joiner.on(",").join(joined.transform(accountTypeConverter()).toSet());
        try {
            cursor = database.getDatabase()
                    .query(TABLE_NAME, null, ACCOUNT_TYPE_COLUMN + " in (" + joinedValues + ")", null, null, null, null);

            while (cursor.moveToNext()) {
                retValue.add(fromCursor(cursor));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retValue;
    }

    public Optional<AccountIdMapping> findByNativeId(String nativeId) {
        return findBy(NATIVE_ID_COLUMN, nativeId);
    }

    public Optional<AccountIdMapping> findByEmailAddress(String emailAddress) {
        return findBy(EMAIL_ADDRESS_COLUMN, emailAddress);
    }

    /**
     * Loads all rows and keeps those whose type was passed, keyed by MobiControl id. When two rows
     * share an id, the one iterated last wins. Passing no types yields an empty map, because the
     * set is then empty.
     */
    public Map<String, AccountIdMapping> mapByMobiControlId(AccountType... accountTypesToMap) {
        Collection<AccountIdMapping> accountIdMappings = findAll();
        Map<String, AccountIdMapping> retValue = new HashMap<String, AccountIdMapping>();
        Set<AccountType> accountTypes = Sets.newHashSet(accountTypesToMap);
        for (AccountIdMapping accountIdMapping : accountIdMappings) {
            if (accountTypes == null || accountTypes.contains(accountIdMapping.getAccountType())) {
                retValue.put(accountIdMapping.getMobiControlId(), accountIdMapping);
            }
        }
        return retValue;
    }

    /**
     * Results go into a HashSet, so rows that differ only in row id or container id collapse into
     * one entry.
     */
    public Collection<AccountIdMapping> findAll() {
        Set<AccountIdMapping> retVal = new HashSet<AccountIdMapping>();
        Cursor cursor = null;
        try {
            cursor = database.getDatabase().query(TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                retVal.add(fromCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    /**
     * Returns the first matching row, or null when none exists.
     */
    public AccountIdMapping findByMobiControlId(String mobiControlId) {
        Cursor cursor = null;
        try {
            cursor = database.getDatabase().query(TABLE_NAME, null, MOBICONTROL_ID_COLUMN + EQUALS_CLAUSE, new String[]{mobiControlId}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Removes every row in the table.
     */
    public void deleteAll() {
        database.getDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * A null container column becomes ContainerId.empty() rather than a container built from null.
     */
    private static AccountIdMapping fromCursor(Cursor cursor) {
        final String containerIdValue = getString(cursor, CONTAINER_ID_COLUMN);
        return new AccountIdMappingBuilder().setRowId(getLong(cursor, ROW_ID_COLUMN))
                .setMobiControlId(getString(cursor, MOBICONTROL_ID_COLUMN))
                .setNativeId(getString(cursor, NATIVE_ID_COLUMN))
                .setUserName(getString(cursor, USER_NAME_COLUMN))
                .setAccountType(AccountType.fromString(getString(cursor, ACCOUNT_TYPE_COLUMN)))
                .setEmailAddress(getString(cursor, EMAIL_ADDRESS_COLUMN))
                .setContainerId(containerIdValue == null ? ContainerId.empty() : ContainerId.of(containerIdValue))
                .build();
    }

    private static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    @NotNull
    private static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private static Function2<Object, AccountType> accountTypeConverter() {
        return new AccountTypeQuoter();
    }

    /**
     * Shared by the Optional-returning finders. Only the first matching row is used, and no match
     * gives Optional.absent().
     */
    private Optional<AccountIdMapping> findBy(String columnName, String value) {
        Cursor cursor = null;
        try {
            cursor = database.getDatabase().query(TABLE_NAME, null, columnName + EQUALS_CLAUSE, new String[]{value}, null, null, null);

            if (cursor.moveToNext()) {
                return Optional.of(fromCursor(cursor));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Optional.absent();
    }
}
