/*
 * Column names and table URIs of the SecureWeb provider. The authority starts with a default and
 * can be replaced at run time. Each URI is built from the value current at the moment of the call,
 * under the class lock.
 */
package com.obdator.secureweb.client;

import android.net.Uri;

/**
 * Tables of the SecureWeb app's provider, whose authority is set when the client binds.
 */
final class SecureWebContract {

	static final String ID = "_id";
	static final String URL = "url";
	static final String FLAG = "flag";
	static final String BLOCKED = "blocked";
	static final String CONFIDENCE = "confidence";
	static final String KEY = "key";
	static final String VALUE = "value";

	private static String authority = "com.obdator.secureweb.provider";

	private SecureWebContract() {
	}

	static synchronized void updateProviderAuthority(String newAuthority) {
		// Affects only URIs built afterwards; URIs that callers already hold keep the old
		// authority.
		authority = newAuthority;
	}

	static synchronized Uri table(String name) {
		return Uri.parse("content://" + authority + "/" + name);
	}

	/**
	 * One row whose first column is "true" once the user accepted the app's EULA.
	 */
	static Uri getUSER_ACCEPTED_EULA_URI() {
		return table("usereula");
	}

	/**
	 * One row per web category, its _id the category's number.
	 */
	static Uri getCATEGORIES_URI() {
		return table("categories");
	}

	static Uri getPREFERENCES_URI() {
		return table("preferences");
	}
}
