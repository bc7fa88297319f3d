/*
 * Keeps the local definitions current and answers a scan's lookups against them. updateDefinitions
 * fetches a document newer than the stored version and hands it to applyDefinitions.
 * applyDefinitions bulk-inserts the document into DefinitionDatabase and then records its version
 * in the preferences, and every lookup reads the rows of that current version. A lock-guarded flag
 * lets only one update run at a time. smartUpdateDefinitions skips the fetch while loaded
 * definitions are less than UPDATE_INTERVAL old.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local malware definitions: their update from the cloud into the definition database and
 * the lookups a local scan makes. A definitions document is JSON: {"version": n, "definitions":
 * [{"id", "type" (DefinitionType id), "category", "name", "signature"}, ...]}.
 */
final class Definitions {

	/**
	 * Definitions older than this are refreshed before a scan.
	 */
	private static final long UPDATE_INTERVAL = 24L * 60 * 60 * 1000;

	/**
	 * Guards updateInProgress only; it is never held during the network fetch or the database
	 * work.
	 */
	private static final Object lock = new Object();
	private static boolean updateInProgress = false;

	private Definitions() {
	}

	/**
	 * The version of the definitions in use, "0" while none are loaded.
	 */
	static String getDefsVersion(Context context) {
		return String.valueOf(currentVersion(context));
	}

	/**
	 * Reads 0 when no definitions document has ever been applied, and smartUpdateDefinitions
	 * treats that as a reason to update regardless of age.
	 */
	private static int currentVersion(Context context) {
		return AppPreferencesEngine.getIntPreference(context, AppPreferencesEngine.PREF_DEFINITIONS_FILE_VERSION, 0);
	}

	static boolean getDefUpdateInProgress() {
		synchronized (lock) {
			return updateInProgress;
		}
	}

	/**
	 * Cloud lookups are used only when switched on in the preferences.
	 */
	static boolean cloudBasedScanningEnabled(Context context) {
		return AppPreferencesEngine.getBooleanPreference(context, AppPreferencesEngine.PREF_USE_CLOUD_BASED_SCANNING);
	}

	/**
	 * Fetches newer definitions from the cloud and loads them.
	 *
	 * @return false without doing anything when another update is already running
	 * @throws IOException when the cloud cannot be reached
	 */
	static boolean updateDefinitions(Context context) throws IOException, JSONException {
		synchronized (lock) {
			if (updateInProgress) {
				return false;
			}
			// The flag is claimed under the lock before any work starts, so a second caller sees
			// it and returns false rather than running a parallel fetch.
			updateInProgress = true;
		}
		try {
			StradaClient strada = CloudComm.getStradaInterface(context, EngineLicenseManager.getKeycode(context));
			JSONObject update = strada.fetchDefinitions(currentVersion(context));
			if (update != null) {
				applyDefinitions(context, update);
			}
			// Stamped even when the cloud sends nothing newer, so a reply without an update still
			// counts as a fresh check for smartUpdateDefinitions.
			AppPreferencesEngine.setLongPreference(context, AppPreferencesEngine.PREF_DEFINITIONS_LAST_UPDATE, System.currentTimeMillis());
			return true;
		} catch (IOException e) {
			// Only network failures are stamped; a JSONException from a malformed document passes
			// through without this record.
			AppPreferencesEngine.setLongPreference(context, AppPreferencesEngine.PREF_ANTIVIRUS_LAST_DEF_UPDATE_FAILURE, System.currentTimeMillis());
			throw e;
		} finally {
			// Cleared in finally so any exception, not just IOException, frees the next update.
			synchronized (lock) {
				updateInProgress = false;
			}
		}
	}

	/**
	 * Updates the definitions when they are missing or older than a day. Failures are only logged,
	 * so the scan goes on with the definitions present.
	 *
	 * @param wait false to update in the background and return at once
	 */
	static void smartUpdateDefinitions(final Context context, boolean wait) {
		long last = AppPreferencesEngine.getLongPreference(context, AppPreferencesEngine.PREF_DEFINITIONS_LAST_UPDATE);
		// Example: with version 5 loaded and the last update 23 hours ago, 23h is under 24h so the
		// method returns; at 25 hours, or with version 0 at any age, it updates.
		if (currentVersion(context) > 0 && System.currentTimeMillis() - last < UPDATE_INTERVAL) {
			return;
		}
		Runnable update = new Runnable() {
			public void run() {
				try {
					updateDefinitions(context);
				} catch (Exception e) {
					Logging.w("Definitions update failed: " + e.getMessage());
				}
			}
		};
		if (wait) {
			update.run();
		} else {
			new Thread(update).start();
		}
	}

	/**
	 * Replaces the stored definitions with those of the document and makes its version current.
	 */
	static void applyDefinitions(Context context, JSONObject document) throws JSONException {
		int version = document.getInt("version");
		JSONArray entries = document.getJSONArray("definitions");
		DefinitionDatabase db = DefinitionDatabase.getInstance(context);
		db.beginBulkInsert();
		try {
			for (int i = 0; i < entries.length(); i++) {
				JSONObject def = entries.getJSONObject(i);
				// Entries whose type id matches no DefinitionType are skipped rather than failing
				// the whole document.
				DefinitionType type = typeOf(def.getInt("type"));
				if (type != null) {
					db.insertDefinition(version, def.getInt("id"), type.getTypeId(), def.getInt("category"),
							def.getString("name"), DefinitionDatabase.computeSignatureKey(type, def.getString("signature")));
				}
			}
		} finally {
			// Ends the bulk insert even when a malformed entry throws; in that case the version
			// preference below is left unchanged, so lookups keep using the previous version.
			db.endBulkInsert();
		}
		// Called only after all new rows are in, with the new version.
		db.deleteOutdated(version);
		// Written last because lookups filter by this version; setting it earlier would point them
		// at rows not yet inserted.
		AppPreferencesEngine.setIntPreference(context, AppPreferencesEngine.PREF_DEFINITIONS_FILE_VERSION, version);
		Logging.i("Definitions version " + version + " loaded");
	}

	/**
	 * Linear search over the enum; returns null for an unknown id.
	 */
	private static DefinitionType typeOf(int typeId) {
		for (DefinitionType type : DefinitionType.values()) {
			if (type.getTypeId() == typeId) {
				return type;
			}
		}
		return null;
	}

	static DefinitionMetadata hashMatch(Context context, String md5) {
		return md5 == null ? null : DefinitionDatabase.getInstance(context).findBySignature(DefinitionType.Checksum, md5);
	}

	/**
	 * Checks the certificates in list order and returns the first match; an empty list gives null.
	 */
	static DefinitionMetadata certMatch(Context context, ArrayList<CertInfo> certs) {
		for (CertInfo cert : certs) {
			DefinitionMetadata match = DefinitionDatabase.getInstance(context).findBySignature(DefinitionType.CertChecksum, cert.getChecksum());
			if (match != null) {
				return match;
			}
		}
		return null;
	}

	/**
	 * An exact package name, or a dotted entry: ".suffix" matches the end of the name and
	 * "prefix." its start.
	 */
	static DefinitionMetadata packageNameDefMatch(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return null;
		}
		DefinitionDatabase db = DefinitionDatabase.getInstance(context);
		// The exact lookup uses the name as given, while the dotted entries below are compared
		// against its normalized form.
		DefinitionMetadata match = db.findBySignature(DefinitionType.PackageName, packageName);
		if (match == null) {
			String name = StringNormalizer.normalizeName(packageName);
			for (Map.Entry<String, Integer> entry : db.loadDottedEntries(DefinitionType.PackageName, currentVersion(context)).entrySet()) {
				String key = entry.getKey();
				// Example: ".evil" matches "com.app.evil" and "com.bad." matches "com.bad.app",
				// but "com.bad." does not match "com.bad" because the trailing dot is part of the
				// prefix. The first matching entry in the map's iteration order wins.
				if ((key.startsWith(".") && name.endsWith(key)) || (key.endsWith(".") && name.startsWith(key))) {
					return db.findByIdAndType(entry.getValue(), DefinitionType.PackageName.getTypeId());
				}
			}
		}
		return match;
	}

	static DefinitionMetadata regExDefMatch(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return null;
		}
		return patternMatch(context, DefinitionType.Regex, StringNormalizer.normalizeName(packageName), true);
	}

	/**
	 * A manifest definition is a pattern found anywhere in the manifest text.
	 */
	static DefinitionMetadata manifestMatch(Context context, String manifest) {
		return patternMatch(context, DefinitionType.Manifest, manifest.toLowerCase(), false);
	}

	/**
	 * whole selects matches(), where the pattern must cover the entire text, over find(), which
	 * accepts a hit anywhere. Every stored pattern is compiled again on each call, and the first
	 * one that hits returns its definition.
	 */
	private static DefinitionMetadata patternMatch(Context context, DefinitionType type, String text, boolean whole) {
		DefinitionDatabase db = DefinitionDatabase.getInstance(context);
		HashMap<String, Integer> entries = db.loadAllEntries(type, currentVersion(context));
		for (Map.Entry<String, Integer> entry : entries.entrySet()) {
			try {
				java.util.regex.Matcher m = Pattern.compile(entry.getKey()).matcher(text);
				if (whole ? m.matches() : m.find()) {
					return db.findByIdAndType(entry.getValue(), type.getTypeId());
				}
			} catch (PatternSyntaxException e) {
				Logging.w("Bad definition pattern " + entry.getValue());
			}
		}
		return null;
	}
}
