/*
 * Holds one process-wide handle to the definitions SQLite file and runs the queries against it.
 * getInstance builds the object once under a static lock, and its constructor passes itself to
 * DatabaseHelper and opens the database, falling back to read-only. A load runs beginBulkInsert,
 * then insertDefinition as often as needed, then endBulkInsert, all in one transaction.
 * deleteOutdated then removes rows of any other version. findBySignature converts its probe with
 * computeSignatureKey, so a stored SIGNATURE matches only if it is already in that form.
 */
package com.obdator.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

final class DefinitionDatabase {

	private static DefinitionDatabase instance = null;
	private final DatabaseHelper mOpenHelper;
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on an existing file,
	 * which drops and rebuilds the table.
	 */
	private static int version = 4;
	/**
	 * Package-visible because DatabaseHelper.onCreate assigns it while getWritableDatabase is
	 * still running; otherwise openDatabase sets it.
	 */
	SQLiteDatabase database;
	/**
	 * Valid only between beginBulkInsert and endBulkInsert, because insertDefinition uses it
	 * without a null check.
	 */
	private DatabaseUtils.InsertHelper mHelper;
	private static final Object mLock = new Object();

	private DefinitionDatabase(Context context) {
		mOpenHelper = new DatabaseHelper(this, context, "definitions.db", null, version);
		openDatabase();
	}

	/**
	 * Closes the handle and clears both the field and the static instance, so getInstance would
	 * build a new one. Any Throwable, including one from a null database, is swallowed.
	 */
	protected void finalize() {
		try {
			database.close(); // close the database;
			database = null;
			instance = null;
		} catch (Throwable e) {
		}
	}

	public static DefinitionDatabase getInstance(Context c) {
		synchronized (mLock) {
			if (instance == null) {
				instance = new DefinitionDatabase(c);
			}
			return instance;
		}
	}

	/**
	 * If the writable open throws SQLiteException, a read-only handle is kept instead, and later
	 * writes through database would then fail.
	 */
	private void openDatabase() {
		try {
			database = mOpenHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			Logging.w("open database exception caught:" + e.getMessage(), e);
			database = mOpenHelper.getReadableDatabase();
		}
	}

	protected synchronized void beginBulkInsert() {
		mHelper = new DatabaseUtils.InsertHelper(database, "definitions");
		// Locking is turned off before the transaction starts and back on only in endBulkInsert,
		// so the two calls must always be paired.
		database.setLockingEnabled(false); // disable locking for performance during the bulk insert
		database.beginTransaction();
	}

	protected synchronized void endBulkInsert() {
		// Marks the transaction successful unconditionally, so every row inserted since
		// beginBulkInsert is committed, even after logged insert failures.
		database.setTransactionSuccessful();
		database.endTransaction();
		database.setLockingEnabled(true);
		mHelper.close();
		SQLiteDatabase.releaseMemory();
	}

	protected synchronized void insertDefinition(int defVersion, int defId, int defType, int catId, String spy, String signature) {
        mHelper.prepareForInsert();
        ContentValues cv = new ContentValues();
        cv.put("DEF_VERSION", defVersion);
        cv.put("DEF_ID", defId);
        cv.put("DEF_TYPE", defType);
        cv.put("CAT_ID", catId);
        cv.put("SPY", spy);
        cv.put("SIGNATURE", signature);
        // CHECKSUM_TYPE is written as 0 for every row inserted here.
        cv.put("CHECKSUM_TYPE", 0);
		long rowId = mHelper.insert(cv);
		// InsertHelper returns -1 on failure; that record is only logged and the bulk load carries
		// on.
		if (rowId == -1)
			Logging.e("Error inserting definition record");
    }

	/**
	 * Compiles a one-row COUNT statement and reads its single long. The result is boxed to Long so
	 * that deleteOutdated can call toString on it.
	 */
	protected Long countDefinitions() {
		long recCount = 0;
		String sqlQuery = "SELECT COUNT(*) FROM definitions";
		SQLiteStatement selectQuery = database.compileStatement(sqlQuery);
		recCount = selectQuery.simpleQueryForLong();
		selectQuery.close();
		return recCount;
	}

	/**
	 * After this, deleteOutdated(v) with any v other than 0 removes every row that was not since
	 * rewritten with version v.
	 */
	protected void resetVersions() {
		database.execSQL("UPDATE definitions SET DEF_VERSION=0");
	}

	protected void deleteOutdated(Integer version) {
		Logging.v("Signatures before cleanup: " + countDefinitions().toString());
		// Example: with version 7, rows at 6 and at 0 are deleted and rows at 7 stay.
		int rowsDeleted = database.delete("definitions", "DEF_VERSION!=?", new String[] { version.toString() });
		if (rowsDeleted == -1)
			Logging.e("Error processing record delete");
		else
			Logging.d(String.format("Deleted %d definition records", rowsDeleted));
		Logging.v("Signatures after cleanup: " + countDefinitions().toString());
	}

	private static final String normalizeKey(String key) {
		return (key == null) ? null : StringNormalizer.normalizeName(key);
	}

	/**
	 * Only called with a non-null normalised key. For example, ".foo" and "bar." give true and
	 * "a.b" gives false.
	 */
	private static boolean isMalformedPackage(String key) {
		return (key.startsWith(".") || key.endsWith("."));
	}

	protected HashMap<String, Integer> loadAllEntries(DefinitionType type, int version) {
		return queryEntries(type, version, true);
	}

	protected HashMap<String, Integer> loadDottedEntries(DefinitionType type, int version) {
		return queryEntries(type, version, false);
	}

	/**
	 * Queries all entries. Depending on the passed parameters, returns
	 * only dotted entries.
	 * @param type Definition type
	 * @param version Definitions version to match
	 * @param bReturnAll If true, returns all entries, otherwise returns only dotted packages (i.e. starts with '.' or ends with '.')
	 * @return HashMap of normalized signature keys to definition IDs
	 */
	private HashMap<String, Integer> queryEntries(DefinitionType type, Integer version, boolean bReturnAll) {
		HashMap<String, Integer> entries = new HashMap<String, Integer>();
		Cursor cursor = database.query("definitions", null, "DEF_TYPE=? AND DEF_VERSION=?",
				new String[] { type.getTypeId() + "", version.toString() }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// The query selects all columns in declared order, so index 6 is SIGNATURE and
					// index 2 is DEF_ID, counting _ID as 0.
					String key = normalizeKey(cursor.getString(6));
					if (key != null && (bReturnAll || isMalformedPackage(key))) {
						// When two rows normalise to the same key, the later row's DEF_ID
						// overwrites the earlier one.
						entries.put(key, cursor.getInt(2));
					}
				} while(cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entries;
	}

	/**
	 * Return definition metadata given a definition ID and type.
	 * 
	 * @param defId
	 *            Specific definition's ID
	 * @param defType
	 *            Specific definition type
	 * @return Definition meta information
	 */
	protected synchronized DefinitionMetadata findByIdAndType(Integer defId, Integer defType) {
		DefinitionMetadata metaInfo = null;
		// DEF_VERSION is not part of this filter, so a row of any version can match, and only the
		// first row returned is used.
		Cursor cursor = database.query("definitions", null, "DEF_ID=? AND DEF_TYPE=?", new String[] {
				defId.toString(), defType.toString() }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int catId = cursor.getInt(4);
				String spyName = cursor.getString(5);
				metaInfo = new DefinitionMetadata(spyName,
						DefinitionCategoryEnum.fromValue(catId), defId.intValue());
			}
		} finally {
			cursor.close();
		}
		return metaInfo;
	}

	/**
	 * Manifest, Regex and PackageName signatures are returned normalised, and null stays null.
	 * CertChecksum and Checksum are upper-cased before MD5 hashing, so "ab12" and "AB12" give the
	 * same key. Every other type, such as FileName, is hashed as given.
	 */
	protected final static String computeSignatureKey(DefinitionType defType, String signature) {
		if (defType == DefinitionType.Manifest || defType == DefinitionType.Regex
				|| defType == DefinitionType.PackageName)
			return signature == null ? null : StringNormalizer.normalizeName(signature);

		if (defType == DefinitionType.CertChecksum || defType == DefinitionType.Checksum)
			signature = signature.toUpperCase();

		return HashUtils.hashString2MD5(signature);
	}

	/**
	 * The keys are stored differently for each type.
	 * For checksums and filenames, they have to be MD5 hashes; for package and manifest names,
	 * we store them normalized.
	 * 
	 * @param defType
	 *            Specific definition type
	 * @param signature
	 *            Specific definition's signature
	 * @return Definition meta information
	 */
	protected synchronized DefinitionMetadata findBySignature(DefinitionType defType, String signature) {
		DefinitionMetadata metaInfo = null;
		// The probe goes through computeSignatureKey and is matched together with the type id; the
		// first matching row supplies the metadata.
		Cursor cursor = database.query("definitions", null, "SIGNATURE=? AND DEF_TYPE=?", new String[] {
				computeSignatureKey(defType, signature), "" + defType.getTypeId() }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int defId = cursor.getInt(2);
				int catId = cursor.getInt(4);
				String spyName = cursor.getString(5);
				metaInfo = new DefinitionMetadata(spyName, DefinitionCategoryEnum.fromValue(catId), defId);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return metaInfo;
	}
}
