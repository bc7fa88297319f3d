package com.obdator.secureweb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the provider of the SecureWeb browser app (authority com.obdator.secureweb.provider),
 * an outside program. It keeps the app's tables in memory: categories (_id 0 to 82, blocked,
 * confidence), ignoredurls, blockedurls and visitedurls (url, flag), preferences (key, value) and
 * usereula. Register it for the authority, e.g. with Robolectric.setupContentProvider.
 */
public class SecureWebStandInProvider extends ContentProvider {

	private static final String[] URL_TABLES = { "ignoredurls", "blockedurls", "visitedurls" };

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY, blocked INTEGER, confidence INTEGER)");
		for (int id = 0; id <= 82; id++) {
			db.execSQL("INSERT INTO categories VALUES (?, 0, 0)", new Object[] { id });
		}
		for (String table : URL_TABLES) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, flag INTEGER)");
		}
		db.execSQL("CREATE TABLE preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
		db.execSQL("CREATE TABLE usereula (_id INTEGER PRIMARY KEY, accepted TEXT)");
		db.execSQL("INSERT INTO usereula VALUES (1, 'false')");
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	/**
	 * A trailing row id limits the selection to that row.
	 */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() > 1) {
			String byId = "_id=" + ContentUris.parseId(uri);
			return selection == null ? byId : "(" + selection + ") AND " + byId;
		}
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
