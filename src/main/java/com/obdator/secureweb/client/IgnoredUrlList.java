/*
 * The ignored-URL table of the SecureWeb provider, reached through UrlList.
 */
package com.obdator.secureweb.client;

import android.content.Context;

/**
 * URLs SecureWeb lets through, such as the whitelist of the web filter.
 */
public class IgnoredUrlList extends UrlList {

	IgnoredUrlList(Context context) {
		super(context, "ignoredurls");
	}
}
