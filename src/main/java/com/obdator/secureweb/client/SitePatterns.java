/*
 * Holds a list of site patterns loaded from one string preference, with copy-in and copy-out
 * access, a syntax check and a save back. Subclasses only choose the preference key. Edits made
 * through update stay in memory until save is called, and save does not run patternsAreValid
 * itself.
 */
package com.obdator.secureweb.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A list of site patterns, such as "*.example.com", kept in the client's preferences.
 */
abstract class SitePatterns {

	private static final Pattern SITE = Pattern.compile("[A-Za-z0-9*][A-Za-z0-9*.-]*(/\\S*)?");

	private final String preference;
	private List<String> patterns;

	SitePatterns(Context context, String preference) {
		this.preference = preference;
		this.patterns = new ArrayList<String>();
		for (String pattern : AppPreferencesClient.deserialize(AppPreferencesClient.getStringPreference(context, preference, ""))) {
			// Empty strings from deserializing, e.g. from the "" default, are dropped.
			if (pattern.length() > 0) {
				patterns.add(pattern);
			}
		}
	}

	List<String> getSitePatterns() {
		// Returns a copy so callers cannot change the stored list.
		return new ArrayList<String>(patterns);
	}

	void update(List<String> sitePatterns) {
		// A null list is kept as null, which patternsAreValid then reports as invalid.
		patterns = sitePatterns == null ? null : new ArrayList<String>(sitePatterns);
	}

	/**
	 * Every pattern must be a host name in which "*" stands for any part, optionally followed by a
	 * path.
	 */
	boolean patternsAreValid() {
		if (patterns == null) {
			return false;
		}
		for (String pattern : patterns) {
			if (pattern == null || !SITE.matcher(pattern).matches()) {
				return false;
			}
		}
		return true;
	}

	boolean save(Context context) {
		try {
			// The HashSet drops duplicates and does not keep order; a null list makes this throw,
			// and save then returns false.
			AppPreferencesClient.setStringPreference(context, preference, AppPreferencesClient.serialize(new HashSet<String>(patterns)));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
