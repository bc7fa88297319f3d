/*
 * Reads and changes the categories table of the SecureWeb provider through the given Context's
 * content resolver; each call builds the table URI from the current provider authority.
 */
package com.obdator.secureweb.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The web categories of the SecureWeb app with their blocking state, indexed by category number.
 */
public class CategoryList {

	private final Context context;

	CategoryList(Context context) {
		this.context = context;
	}

	public int size() {
		Cursor cursor = context.getContentResolver().query(SecureWebContract.getCATEGORIES_URI(), null, null, null, null);
		// A null cursor, e.g. when the provider is not installed, counts as no categories.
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
	 * Sets whether a category is blocked, and from which confidence of the rating on.
	 *
	 * @return true if the category exists
	 */
	public boolean update(int category, boolean blocked, int confidence) {
		ContentValues values = new ContentValues();
		// Blocked is stored as 1 or 0.
		values.put(SecureWebContract.BLOCKED, blocked ? 1 : 0);
		values.put(SecureWebContract.CONFIDENCE, confidence);
		// Matches the row whose _id is the category number; e.g. update(5, true, 80) sets blocked
		// to 1 and confidence to 80 on row 5, and returns false if no row has _id 5.
		return context.getContentResolver().update(SecureWebContract.getCATEGORIES_URI(), values,
				SecureWebContract.ID + "=?", new String[] { String.valueOf(category) }) > 0;
	}
}
