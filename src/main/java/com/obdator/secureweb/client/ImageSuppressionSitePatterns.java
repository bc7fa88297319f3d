/*
 * Site-pattern list stored under its own preference key.
 */
package com.obdator.secureweb.client;

import android.content.Context;

/**
 * Sites on which SecureWeb does not load images.
 */
class ImageSuppressionSitePatterns extends SitePatterns {

	ImageSuppressionSitePatterns(Context context) {
		super(context, "PREF_IMAGE_SUPPRESSION_SITE_PATTERNS");
	}
}
