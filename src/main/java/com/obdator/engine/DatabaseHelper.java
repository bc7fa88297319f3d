/*
 * Creates and resets the SQLite schema for the definitions table on behalf of DefinitionDatabase.
 * It writes the opened handle into the owner's database field so the owner can run statements
 * during creation. On a version change it clears two stored preference entries, drops the table
 * and rebuilds it through onCreate.
 */
package com.obdator.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	final DefinitionDatabase owner;
	Context appContext;

	/**
	 * Take note that this constructor is called first. Then <code>onCreate</code> follows
	 */
	public DatabaseHelper(DefinitionDatabase owner, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.owner = owner;
		appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This must be set before createTables, because createTables runs its statements through
		// owner.database and not through db. During the owner's first getWritableDatabase call
		// that field would otherwise still be null, since the call has not yet returned.
		owner.database = db;
		createTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logging.e("Database version outdated... upgrading from " + oldVersion + " to " + newVersion);
		AppPreferencesEngine.removePreference(appContext, "PREF_CACHED_DEFINITIONS_FILE_VERSION");
		AppPreferencesEngine.removePreference(appContext, "PREF_DEFINITIONS_FILE_VERSION");
		db.execSQL("DROP TABLE IF EXISTS definitions");
		onCreate(db);
	}

	private void createTables() {
		String sqlQuery = null;

		// Definitions table:
		sqlQuery = "CREATE TABLE IF NOT EXISTS definitions (" +
				"_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"DEF_VERSION INTEGER, " +
				"DEF_ID INTEGER, " +
				"DEF_TYPE INTEGER, " +
				"CAT_ID INTEGER, " +
				"SPY TEXT, " +
				"SIGNATURE TEXT, " +
				"CHECKSUM_TYPE INTEGER" +
				");";
		owner.database.execSQL(sqlQuery);
		sqlQuery = "CREATE INDEX SIGNATURE_INDEX ON definitions(SIGNATURE);";
		owner.database.execSQL(sqlQuery);

	}

}
