/*
 * The blocked-URL table of the SecureWeb provider, reached through UrlList.
 */
package com.obdator.secureweb.client;

import android.content.Context;

/**
 * URLs SecureWeb always blocks.
 */
public class BlockedUrlList extends UrlList {

	BlockedUrlList(Context context) {
		super(context, "blockedurls");
	}
}
