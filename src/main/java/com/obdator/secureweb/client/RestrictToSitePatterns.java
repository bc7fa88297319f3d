/*
 * Site-pattern list stored under its own preference key.
 */
package com.obdator.secureweb.client;

import android.content.Context;

/**
 * Sites SecureWeb restricts browsing to; empty allows every site.
 */
class RestrictToSitePatterns extends SitePatterns {

	RestrictToSitePatterns(Context context) {
		super(context, "PREF_RESTRICT_TO_SITE_PATTERNS");
	}
}
