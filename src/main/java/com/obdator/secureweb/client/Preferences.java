/*
 * Writes SecureWeb app settings as key and value rows through the provider's preferences table.
 */
package com.obdator.secureweb.client;

import android.content.ContentValues;
import android.content.Context;

/**
 * Settings of the SecureWeb app, kept as key and value rows in its provider.
 */
public class Preferences {

	private final Context context;

	Preferences(Context context) {
		this.context = context;
	}

	/**
	 * Sets the page shown in place of a blocked one.
	 *
	 * @return true if the setting was stored
	 */
	public boolean setBlockUrl(String url) {
		ContentValues values = new ContentValues();
		values.put(SecureWebContract.KEY, "blockUrl");
		values.put(SecureWebContract.VALUE, url);
		// The result only says whether the provider accepted the insert and returned a row URI.
		return context.getContentResolver().insert(SecureWebContract.getPREFERENCES_URI(), values) != null;
	}
}
