/*
 * Static name normalizer applied before definition lookups.
 */
package com.obdator.engine;

import java.util.Locale;

/**
 * Brings names to the form the definitions store them in, so lookups ignore case and surrounding
 * blanks.
 */
final class StringNormalizer {

	private StringNormalizer() {
	}

	static String normalizeName(String name) {
		// Locale.US keeps case folding the same whatever the device locale; e.g. " Foo.APK "
		// becomes "foo.apk".
		return name.trim().toLowerCase(Locale.US);
	}
}
