/*
 * Base for lists backed by one table of the SecureWeb provider. Rows are always read sorted by
 * _id, so a cursor position serves as the list index. delete turns that index into a row id and
 * then deletes by id.
 */
package com.obdator.secureweb.client;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * A list of URLs kept in a table of the SecureWeb app, in the order they were added.
 */
abstract class UrlList {

	private final Context context;
	private final String table;

	UrlList(Context context, String table) {
		this.context = context;
		this.table = table;
	}

	private Cursor query() {
		// Sorting by _id keeps indexes the same between calls as long as no rows change in
		// between.
		return context.getContentResolver().query(SecureWebContract.table(table), null, null, null, SecureWebContract.ID);
	}

	public int size() {
		Cursor cursor = query();
		// A null cursor counts as an empty list.
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * @param flag for ignored URLs, whether the whole domain is ignored
	 * @return true if the URL was added
	 */
	public boolean insert(String url, boolean flag) {
		ContentValues values = new ContentValues();
		values.put(SecureWebContract.URL, url);
		// Stored as 1 or 0.
		values.put(SecureWebContract.FLAG, flag ? 1 : 0);
		return context.getContentResolver().insert(SecureWebContract.table(table), values) != null;
	}

	/**
	 * Removes the entry at index; later entries move up by one.
	 *
	 * @return true if there was such an entry
	 */
	public boolean delete(int index) {
		Cursor cursor = query();
		if (cursor == null) {
			return false;
		}
		long id;
		try {
			// False for a negative index or one at or past the end.
			if (!cursor.moveToPosition(index)) {
				return false;
			}
			id = cursor.getLong(cursor.getColumnIndexOrThrow(SecureWebContract.ID));
		} finally {
			// Closed before the delete, so the cursor is not held open across the second provider
			// call.
			cursor.close();
		}
		// Deletes through the row's id URI, so only that row is removed; true when the provider
		// reports a deleted row.
		return context.getContentResolver().delete(ContentUris.withAppendedId(SecureWebContract.table(table), id), null, null) > 0;
	}
}
