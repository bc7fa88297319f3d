/*
 * Wraps the app's default SharedPreferences in static typed getters and setters keyed by the
 * string constants below, caching a single SharedPreferences instance the first time any method
 * receives a non-null Context. Getters catch every exception and fall back to a default; the
 * one-argument overloads take that default from per-key tables, which are all empty, so those
 * defaults are false, 0, 0L or "". Setters commit synchronously, and the WithCheck setters write
 * only when the value changes. The settings-audit methods store counts and "+-+"-joined name lists
 * in one commit, and the pa getters read them back.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AppPreferencesEngine {

	public static final String PREF_LICENSE_VALIDATED = "PREF_LICENSE_VALIDATED";
	public static final String PREF_DEVICE_ADMINISTRATION_ENABLED = "PREF_DEVICE_ADMINISTRATION_ENABLED";
	public static final String PREF_DEVICE_ADMINISTRATION_CONFIGURED = "PREF_DEVICE_ADMINISTRATION_CONFIGURED";
	public static final String PREF_LICENSE_EXPIRED_SHUTDOWN = "PREF_LICENSE_EXPIRED_SHUTDOWN";
	public static final String PREF_MOBILE_PORTAL_HOST = "PREF_MOBILE_PORTAL_HOST";
	public static final String PREF_LICENSE_DEVICE_ID = "PREF_LICENSE_DEVICE_ID";
	public static final String PREF_LICENSE_INFO = "PREF_LICENSE_INFO";
	public static final String PREF_LICENSE_SERVER_HOST = "PREF_LICENSE_SERVER_HOST";
	public static final String PREF_ACTIVE_PROTECTION_MASTER_SWITCH = "PREF_ACTIVE_PROTECTION_MASTER_SWITCH";
	public static final String PREF_ANTIVIRUS_SHIELDS_EXECUTION = "PREF_SHIELDS_EXECUTION";
	public static final String PREF_ANTIVIRUS_SHIELDS_FILE_SYSTEM = "PREF_SHIELDS_FILE_SYSTEM";
	public static final String PREF_ANTIVIRUS_SHIELDS_INSTALL = "PREF_SHIELDS_INSTALL";
	public static final String PREF_ANTIVIRUS_SHIELDS_DIALER = "PREF_SHIELDS_DIALER";
	public static final String PREF_CALL_BLOCKING_ENABLED = "PREF_CALL_BLOCKING_ENABLED";
	public static final String PREF_CALL_BLOCKING_BLOCK_UNKNOWN_NUMBERS = "PREF_CALL_BLOCKING_BLOCK_UNKNOWN_NUMBERS";
	public static final String PREF_CALL_BLOCKING_BLOCK_MALICIOUS_SMS_LINKS = "PREF_CALL_BLOCKING_BLOCK_MALICIOUS_SMS_LINKS";
	public static final String PREF_SECURE_BROWSING_ENABLED = "PREF_SHIELDS_SECURE_BROWSING";
	public static final String PREF_SECURE_BROWSING_BLOCK_URL = "PREF_SECURE_BROWSING_BLOCK_URL";
	public static final String PREF_DEF_FULL_URL_PATH = "PREF_DEF_FULL_URL_PATH";
	public static final String PREF_SECURE_BROWSING_BLOCK_URL_DEFAULT = "http://www.safe-browse.example/blank.htm";
	public static final String PREF_SECURE_BROWSING_REDIR_URL = "PREF_SECURE_BROWSING_REDIR_URL";
	public static final String PREF_USE_CLOUD_BASED_SCANNING = "PREF_USE_CLOUD_BASED_SCANNING";
	public static final String PREF_CACHED_DEFS_EXIST = "PREF_CACHED_DEFS_EXIST";
	public static final String PREF_DEFINITIONS_FILE_VERSION = "PREF_DEFINITIONS_FILE_VERSION";
	public static final String PREF_CACHED_DEFINITIONS_FILE_VERSION = "PREF_CACHED_DEFINITIONS_FILE_VERSION";
	public static final String PREF_DEFINITIONS_LAST_UPDATE = "PREF_DEFINITIONS_LAST_UPDATE";
	public static final String PREF_ANTIVIRUS_LAST_SCAN = "last_scan";
	public static final String PREF_ANTIVIRUS_ITEMS_QUARANTINED_SINCE_LAST_SCAN = "quarantine_count_since_last_scan";
	public static final String PREF_ANTIVIRUS_ITEMS_DETECTED_LAST_SCAN = "quarantine_items_detected_last_scan";
	public static final String PREF_ANTIVIRUS_CURRENT_FILE_THREAT_COUNT = "CURRENT_FILE_THREAT_COUNT";
	public static final String PREF_ANTIVIRUS_CURRENT_APP_THREAT_COUNT = "CURRENT_APP_THREAT_COUNT";
	public static final String PREF_ANTIVIRUS_LAST_DEF_UPDATE_FAILURE = "PREF_LAST_DEF_UPDATE_FAILURE";
	public static final String PREF_LOST_DEVICE_ENABLED = "PREF_SHIELDS_LOST_PHONE";
	public static final String PREF_LOST_DEVICE_WATCH_SIMCARD = "PREF_LOST_DEVICE_WATCH_SIMCARD";
	public static final String PREF_LOST_DEVICE_SMS_TEXT = "PREF_LOST_DEVICE_SMS_TEXT";
	public static final String PREF_LOST_DEVICE_SIMCARD_SN = "PREF_LOST_DEVICE_SIMCARD_SN";
	public static final String PREF_DEVICE_PHONE_NUMBER = "PREF_DEVICE_PHONE_NUMBER";
	public static final String PREF_LOST_DEVICE_PROTECTION_NEVER_ENABLED = "PREF_LOST_DEVICE_PROTECTION_NEVER_ENABLED";
	public static final String PREF_RESTORE_QRT_TEMPNAME = "PREF_RESTORE_QRT_TEMPNAME";
	public static final String PREF_RESTORE_QRT_FILEPATH = "PREF_RESTORE_QRT_FILEPATH";
	public static final String PREF_RESTORE_PACKAGE_NAME = "PREF_RESTORE_PACKAGE_NAME";
	public static final String PREF_LAST_COMMAND_POLL = "PREF_LAST_COMMAND_POLL";
	public static final String PREF_LOST_DEVICE_IN_SCREAM = "is";
	public static final String PREF_LOST_DEVICE_IN_LOCKDOWN = "ild";
	public static final String PREF_LOST_DEVICE_COMMAND_RECEIVED_FROM = "crf";
	public static final String PREF_LOST_DEVICE_START_REMOTE_WIPE = "rw";
	public static final String PREF_ORDER_NOTIFICATION_ORDER_NUMBER = "PREF_ORDER_NOTIFICATION_ORDER_NUMBER";
	public static final String PREF_ORDER_NOTIFICATION_ITEM_ID = "PREF_ORDER_NOTIFICATION_ITEM_ID";
	public static final String PARAM_SETTINGS_AUDIT_SUBITEM_TYPE = "PREF_SETTINGS_AUDIT_SUBITEM_TYPE";
	public static final String PREF_SETTINGS_AUDIT_COUNT_TOTAL = "PREF_SETTINGS_AUDIT_COUNT_TOTAL";
	public static final String PREF_SETTINGS_AUDIT_COUNT_MESSAGES = "PREF_SETTINGS_AUDIT_COUNT_MESSAGES";
	public static final String PREF_SETTINGS_AUDIT_COUNT_MONEY = "PREF_SETTINGS_AUDIT_COUNT_MONEY";
	public static final String PREF_SETTINGS_AUDIT_COUNT_IDENTITY = "PREF_SETTINGS_AUDIT_COUNT_IDENTITY";
	public static final String PREF_SETTINGS_AUDIT_COUNT_LOCATION = "PREF_SETTINGS_AUDIT_COUNT_LOCATION";
	public static final String PREF_SETTINGS_AUDIT_KEEP_MESSAGES = "PREF_SETTINGS_AUDIT_KEEP_MESSAGES";
	public static final String PREF_SETTINGS_AUDIT_KEEP_MONEY = "PREF_SETTINGS_AUDIT_KEEP_MONEY";
	public static final String PREF_SETTINGS_AUDIT_KEEP_IDENTITY = "PREF_SETTINGS_AUDIT_KEEP_IDENTITY";
	public static final String PREF_SETTINGS_AUDIT_KEEP_LOCATION = "PREF_SETTINGS_AUDIT_KEEP_LOCATION";
	public static final String PREF_SETTINGS_AUDIT_KEEP_BATTERY = "PREF_SETTINGS_AUDIT_KEEP_BATTERY";
	public static final String PREF_SETTINGS_AUDIT_LAST_SCAN = "PREF_SETTINGS_AUDIT_LAST_SCAN";
	public static final String PREF_SETTINGS_AUDIT_USBDBG_ENABLED = "PREF_SETTINGS_AUDIT_USBDBG_ENABLED";
	public static final String PREF_SETTINGS_AUDIT_UNKSRC_ENABLED = "PREF_SETTINGS_AUDIT_UNKSRC_ENABLED";

	/**
	 * Per-key fallbacks for the one-argument getters; a key missing from these tables gets the
	 * type's zero value, or false for booleans.
	 */
	private static final Map<String, Integer> intDefaults;
	private static final Map<String, Long> longDefaults;
	private static final Map<String, String> stringDefaults;
	private static final Set<String> trueBooleanDefaults;

	/**
	 * Shared by every method here; assigned once by initPreferences and never reset, so later
	 * Contexts are ignored.
	 */
	private static SharedPreferences sharedPreferences = null;

	static {
		// Wrapped empty, so a default must be put into the HashMap before it is wrapped; the
		// unmodifiable view rejects later puts.
		intDefaults = Collections.unmodifiableMap(new HashMap<String, Integer>());

		longDefaults = Collections.unmodifiableMap(new HashMap<String, Long>());

		stringDefaults = Collections.unmodifiableMap(new HashMap<String, String>());

		trueBooleanDefaults = Collections.unmodifiableSet(new HashSet<String>());
	}

	/**
	 * Every set must be non-null because size() is called on it before serialize runs. The counts
	 * are set sizes, so each count matches the entries in its stored list.
	 */
	public static void paFlushScanResults(Context ctx, int countTotal, HashSet<String> messages_allow, HashSet<String> money_allow,
			HashSet<String> identity_allow, HashSet<String> location_allow) {
		// Requires a non-null ctx unless an earlier call already cached the instance; otherwise
		// sharedPreferences is null and edit() throws.
		initPreferences(ctx);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PREF_SETTINGS_AUDIT_COUNT_TOTAL, countTotal);
		editor.putInt(PREF_SETTINGS_AUDIT_COUNT_MESSAGES, messages_allow.size());
		editor.putInt(PREF_SETTINGS_AUDIT_COUNT_MONEY, money_allow.size());
		editor.putInt(PREF_SETTINGS_AUDIT_COUNT_IDENTITY, identity_allow.size());
		editor.putInt(PREF_SETTINGS_AUDIT_COUNT_LOCATION, location_allow.size());
		editor.putString(PREF_SETTINGS_AUDIT_KEEP_MESSAGES, serialize(messages_allow));
		editor.putString(PREF_SETTINGS_AUDIT_KEEP_MONEY, serialize(money_allow));
		editor.putString(PREF_SETTINGS_AUDIT_KEEP_IDENTITY, serialize(identity_allow));
		editor.putString(PREF_SETTINGS_AUDIT_KEEP_LOCATION, serialize(location_allow));
		// Scan time is stored as milliseconds since the epoch.
		editor.putLong(PREF_SETTINGS_AUDIT_LAST_SCAN, new Date().getTime());
		// All counts, lists and the timestamp go through one editor and one commit, so readers see
		// them together; the commit result is ignored.
		editor.commit();
	}

	/**
	 * Each count getter returns 0 until paFlushScanResults has run.
	 */
	public static int paGetCountScannedPackages(Context ctx) {
		return getIntPreference(ctx, PREF_SETTINGS_AUDIT_COUNT_TOTAL, 0);
	}

	public static int paGetCountAppsCanAccessMessages(Context ctx) {
		return getIntPreference(ctx, PREF_SETTINGS_AUDIT_COUNT_MESSAGES, 0);
	}

	public static int paGetCountAppsCanCostYouMoney(Context ctx) {
		return getIntPreference(ctx, PREF_SETTINGS_AUDIT_COUNT_MONEY, 0);
	}

	public static int paGetCountAppsCanReadIdentityInfo(Context ctx) {
		return getIntPreference(ctx, PREF_SETTINGS_AUDIT_COUNT_IDENTITY, 0);
	}

	public static int paGetCountAppsCanTrackYourLocation(Context ctx) {
		return getIntPreference(ctx, PREF_SETTINGS_AUDIT_COUNT_LOCATION, 0);
	}

	/**
	 * An absent key or an empty stored set reads back as a one-element array holding "", because
	 * splitting an empty string yields [""], so the length does not match a count of 0.
	 */
	public static String[] paGetAppsCanAccessMessages(Context ctx) {
		return deserialize(getStringPreference(ctx, PREF_SETTINGS_AUDIT_KEEP_MESSAGES, ""));
	}

	public static String[] paGetAppsCanCostYouMoney(Context ctx) {
		return deserialize(getStringPreference(ctx, PREF_SETTINGS_AUDIT_KEEP_MONEY, ""));
	}

	public static String[] paGetAppsCanReadIdentityInfo(Context ctx) {
		return deserialize(getStringPreference(ctx, PREF_SETTINGS_AUDIT_KEEP_IDENTITY, ""));
	}

	public static String[] paGetAppsCanTrackYourLocation(Context ctx) {
		return deserialize(getStringPreference(ctx, PREF_SETTINGS_AUDIT_KEEP_LOCATION, ""));
	}

	/**
	 * Private constructor; every member is static.
	 */
	private AppPreferencesEngine() {
	}

	/**
	 * Binds to the application context so the cached instance does not keep the caller's Activity
	 * or Service alive.
	 */
	private static void initPreferences(Context ctx) {
		if (ctx != null && sharedPreferences == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
		}
	}

	private static final boolean isBooleanDefaultTrue(String preferenceTag) {
		return trueBooleanDefaults.contains(preferenceTag);
	}

	private static final int getIntDefault(String preferenceTag) {
		Integer temp = intDefaults.get(preferenceTag);
		return (temp == null) ? 0 : temp.intValue();
	}

	private static final long getLongDefault(String preferenceTag) {
		Long temp = longDefaults.get(preferenceTag);
		return (temp == null) ? 0L : temp.longValue();
	}

	private static final String getStringDefault(String preferenceTag) {
		String temp = stringDefaults.get(preferenceTag);
		return (temp == null) ? "" : temp;
	}

	/**
	 * Any exception, such as a null instance or a key stored with another type, is swallowed and
	 * defaultValue is returned instead.
	 */
	public static boolean getBooleanPreference(Context ctx, String preference, boolean defaultValue) {
		try {
			initPreferences(ctx);
			return sharedPreferences.getBoolean(preference, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * Uses trueBooleanDefaults, which is empty, so this returns false for any key never set.
	 */
	public static boolean getBooleanPreference(Context ctx, String preference) {
		return getBooleanPreference(ctx, preference, isBooleanDefaultTrue(preference));
	}

	public static void setBooleanPreference(Context ctx, String preference, boolean newValue) {
		initPreferences(ctx);
		sharedPreferences.edit().putBoolean(preference, newValue).commit();
	}

	/**
	 * Returns true only when a write happened; for example, stored true with newValue true commits
	 * nothing and returns false.
	 */
	public static boolean setBooleanPreferenceWithCheck(Context ctx, String preference, boolean newValue) {
		boolean oldValue = getBooleanPreference(ctx, preference, isBooleanDefaultTrue(preference));
		if (oldValue != newValue) {
			// Relies on the getter above having called initPreferences; with no cached instance
			// this line throws.
			sharedPreferences.edit().putBoolean(preference, newValue).commit();
			return true;
		}
		return false;
	}

	public static int getIntPreference(Context ctx, String preference, int defaultValue) {
		try {
			initPreferences(ctx);
			return sharedPreferences.getInt(preference, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static int getIntPreference(Context ctx, String preference) {
		return getIntPreference(ctx, preference, getIntDefault(preference));
	}

	public static void setIntPreference(Context ctx, String preference, int newValue) {
		initPreferences(ctx);
		sharedPreferences.edit().putInt(preference, newValue).commit();
	}

	/**
	 * Same compare-then-write rule as the boolean version, with getIntDefault as the fallback when
	 * the key is absent.
	 */
	public static boolean setIntPreferenceWithCheck(Context ctx, String preference, int newValue) {
		int oldValue = getIntPreference(ctx, preference, getIntDefault(preference));
		if (oldValue != newValue) {
			sharedPreferences.edit().putInt(preference, newValue).commit();
			return true;
		}
		return false;
	}

	public static long getLongPreference(Context ctx, String preference, long defaultValue) {
		try {
			initPreferences(ctx);
			return sharedPreferences.getLong(preference, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static long getLongPreference(Context ctx, String preference) {
		return getLongPreference(ctx, preference, getLongDefault(preference));
	}

	public static void setLongPreference(Context ctx, String preference, long newValue) {
		initPreferences(ctx);
		sharedPreferences.edit().putLong(preference, newValue).commit();
	}

	/**
	 * Same compare-then-write rule, using getLongDefault for an absent key.
	 */
	public static boolean setLongPreferenceWithCheck(Context ctx, String preference, long newValue) {
		long oldValue = getLongPreference(ctx, preference, getLongDefault(preference));
		if (oldValue != newValue) {
			sharedPreferences.edit().putLong(preference, newValue).commit();
			return true;
		}
		return false;
	}

	public static String getStringPreference(Context ctx, String preference, String defaultValue) {
		try {
			initPreferences(ctx);
			return sharedPreferences.getString(preference, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static String getStringPreference(Context ctx, String preference) {
		return getStringPreference(ctx, preference, getStringDefault(preference));
	}

	public static void setStringPreference(Context ctx, String preference, String newValue) {
		initPreferences(ctx);
		sharedPreferences.edit().putString(preference, newValue).commit();
	}

	/**
	 * newValue must be non-null because equals is called on it; stored "a" with newValue "a"
	 * returns false without a write.
	 */
	public static boolean setStringPreferenceWithCheck(Context ctx, String preference, String newValue) {
		String oldValue = getStringPreference(ctx, preference, getStringDefault(preference));
		if (!newValue.equals(oldValue)) {
			sharedPreferences.edit().putString(preference, newValue).commit();
			return true;
		}
		return false;
	}

	/**
	 * After removal the getters return their defaults again and preferenceExists returns false.
	 */
	public static void removePreference(Context ctx, String preference) {
		initPreferences(ctx);
		sharedPreferences.edit().remove(preference).commit();
	}

	/**
	 * Reports only whether the key is present, whatever type its value has.
	 */
	public static boolean preferenceExists(Context ctx, String preference) {
		initPreferences(ctx);
		return sharedPreferences.contains(preference);
	}

	/**
	 * Joins items with "+-+" in the set's iteration order, so {"a","b"} may give "a+-+b" or
	 * "b+-+a"; a null or empty set gives "". Items are not escaped, so one containing "+-+" comes
	 * back as several entries.
	 */
	public static String serialize(HashSet<String> set) {
		StringBuilder result = new StringBuilder();
		if (set != null) {
			for (String item : set) {
				if (result.length() > 0) {
					result.append("+-+");
				}
				result.append(item);
			}
		}
		return result.toString();
	}

	/**
	 * \Q and \E make + and - literal instead of regex operators; "a+-+b" splits to ["a","b"],
	 * trailing empty pieces are dropped, and a null string throws.
	 */
	public static String[] deserialize(String string) {
		return string.split("\\Q+-+\\E");
	}
}
