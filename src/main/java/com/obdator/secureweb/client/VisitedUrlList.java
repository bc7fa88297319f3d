/*
 * The visited-URL table of the SecureWeb provider, reached through UrlList.
 */
package com.obdator.secureweb.client;

import android.content.Context;

/**
 * URLs visited, or allowed by hand, in the SecureWeb browser.
 */
public class VisitedUrlList extends UrlList {

	VisitedUrlList(Context context) {
		super(context, "visitedurls");
	}
}
