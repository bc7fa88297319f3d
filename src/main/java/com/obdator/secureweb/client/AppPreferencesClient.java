package com.obdator.secureweb.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *  Non-dependent preference area used by our library.
 * 
 * 
 */
final class AppPreferencesClient {
	
	/**
	 * Static members only; this class is never instantiated.
	 */
	private AppPreferencesClient(){
	}
	
	/** preference used for indicating subscriber status */
	public static final String PREF_LICENSE_INFO = "PREF_LICENSE_INFO";
	
	/** preference that stores a reported device id */
	public static final String PREF_LICENSE_DEVICE_ID = "PREF_LICENSE_DEVICE_ID";

	/** key used to determine if we shutdown due to expired license  */
	public final static String PREF_LICENSE_EXPIRED_SHUTDOWN = "PREF_LICENSE_EXPIRED_SHUTDOWN";

	/**
	 * Values that contain this delimiter do not survive a round trip. For example, {"a+-+b"}
	 * serializes to "a+-+b", which deserializes to ["a","b"].
	 */
	private static final String serializationDelimiter = "+-+";

	/** signifies the presence of a master switch running in the app */
	public static final String PREF_ACTIVE_PROTECTION_MASTER_SWITCH = "PREF_ACTIVE_PROTECTION_MASTER_SWITCH";

	// Secure Browsing support

	/** preference that stores whether secure browsing is enabled by default */
	public static final String PREF_SECURE_BROWSING_ENABLED = "PREF_SHIELDS_SECURE_BROWSING";

	/** preference that contains an on the device content block page URL */
	public static final String PREF_SECURE_BROWSING_BLOCK_URL = "PREF_SECURE_BROWSING_BLOCK_URL";

	/** preference that contains an on device unavailable page URL */
	public static final String PREF_SECURE_BROWSING_REDIR_URL = "PREF_SECURE_BROWSING_REDIR_URL";

	/** integer based preferences stored with their default values */
	private static final Map<String, Integer> PREF_INTEGERS;

	static {
		// The map is empty, so every int key defaults to 0.
		Map<String, Integer> ints = new HashMap<String, Integer>();

		Map<String, Integer> prefInts = Collections.unmodifiableMap(ints);

		PREF_INTEGERS = prefInts;
	}

	/** long based preferences stored with their default values */
	private static final Map<String, Long> PREF_LONGS;

	static {
		// The map is empty, so every long key defaults to 0.
		Map<String, Long> longs = new HashMap<String, Long>();

		Map<String, Long> prefLongs = Collections.unmodifiableMap(longs);

		PREF_LONGS = prefLongs;
	}

	/** string based preferences stored with their default values */
	private static final Map<String, String> PREF_STRINGS;

	static {

		Map<String, String> strings = new HashMap<String, String>();

		// Only these two string keys have non-empty defaults; every other string key defaults to
		// "".
		strings.put(PREF_SECURE_BROWSING_BLOCK_URL,
				"file:///android_asset/web/block.html");
		
		strings.put(PREF_SECURE_BROWSING_REDIR_URL,
				"file:///android_asset/web/offline.html");


		Map<String, String> prefStrings = Collections.unmodifiableMap(strings);

		PREF_STRINGS = prefStrings;
	}

	/** boolean based preferences stored with TRUE as predefined default values */
	private static final Set<String> PREF_BOOLEANS;

	static {
		Set<String> bools = new HashSet<String>();

		// Keys in this set default to true; every other boolean key defaults to false.
		bools.add(PREF_SECURE_BROWSING_ENABLED);
		
		Set<String> prefBools = Collections.unmodifiableSet(bools);

		PREF_BOOLEANS = prefBools;
	}

	/** shared preferences used by this application */
	private static SharedPreferences m_shared = null;

	/**
	 * Splits a string serialized with the +-+ delimiter into an array of
	 * Strings.
	 * 
	 * @return An array of String objects created by splitting the String value
	 */
	public static String[] deserialize(String serializedString) {
		String[] stringArray;
		
		// \Q...\E quotes the delimiter, because "+" is a regex metacharacter. split drops trailing
		// empty strings: "a+-+b+-+" gives ["a","b"], and "" gives [""]. A null input throws.
		stringArray = serializedString.split("\\Q"+serializationDelimiter+"\\E");
		
		return stringArray;
	}

	/**
	 * Get the default for the key in preferences (if it does not
	 * exist in our table we return false).
	 */
	private static boolean getBooleanDefault(String key) {
		return PREF_BOOLEANS.contains(key);
	}

	/**
	 * Get the preference specified by key.
	 */
	public static boolean getBooleanPreference(Context context, String key) {
		return getBooleanPreference(context, key, getBooleanDefault(key));
	}

	/**
	 * Get preference specified by key, or if it does not exist return
	 * defaultValue.
	 */
	public static boolean getBooleanPreference(Context context, String key,
			boolean defaultValue) {
		try {
			// Any exception returns defaultValue. This covers a null context when no preferences
			// are cached yet, and a key stored under another type, where SharedPreferences throws
			// ClassCastException.
			AppPreferencesClient.init(context);
			defaultValue = AppPreferencesClient.m_shared.getBoolean(key,
					defaultValue);
		} catch (Exception ex) { // there is a substantial risk of exceptions if
									// Context is null
		}
		return defaultValue;
	}

	/**
	 * Get the default for the key in preferences (if it does not exist in our
	 * table we return 0).
	 */
	private static int getIntDefault(String key) {
		Integer def = PREF_INTEGERS.get(key);

		// The null check guards the unboxing; keys that are not in the table would otherwise
		// throw.
		return (def == null) ? 0 : def;
	}

	/**
	 * Get the preference specified by key.
	 */
	public static int getIntPreference(Context context, String key) {
		return getIntPreference(context, key, getIntDefault(key));
	}

	/**
	 * Get preference specified by key, or if it does not exist return
	 * defaultValue.
	 */
	public static int getIntPreference(Context context, String key,
			int defaultValue) {
		try {
			AppPreferencesClient.init(context);
			defaultValue = AppPreferencesClient.m_shared.getInt(key, defaultValue);
		} catch (Exception ex) { // there is a substantial risk of exceptions if
									// Context is null
		}
		return defaultValue;
	}

	/**
	 * Get the default for the key in preferences (if it does not exist in
	 * our table we return 0).
	 */
	private static long getLongDefault(String key) {
		Long val = PREF_LONGS.get(key);

		return (val == null) ? 0 : val;
	}

	/**
	 * Get the preference specified by key.
	 */
	public static long getLongPreference(Context context, String key) {
		return getLongPreference(context, key, getLongDefault(key));
	}

	/**
	 * Get preference specified by key, or if it does not exist return
	 * defaultValue.
	 */
	public static long getLongPreference(Context context, String key,
			long defaultValue) {
		try {
			AppPreferencesClient.init(context);
			defaultValue = AppPreferencesClient.m_shared.getLong(key, defaultValue);
		} catch (Exception ex) { // there is a substantial risk of exceptions if
									// Context is null
		}
		return defaultValue;
	}

	/**
	 * Get the default for the key in preferences (if it does not exist in
	 * our table we return an empty string)
	 */
	private static String getStringDefault(String key) {
		String def = PREF_STRINGS.get(key);

		return (def == null) ? "" : def;
	}

	/**
	 * Get the preference specified by key.
	 */
	public static String getStringPreference(Context context, String key) {
		return getStringPreference(context, key, getStringDefault(key));
	}

	/**
	 * Get preference specified by key, or if it does not exist return
	 * defaultValue.
	 */
	public static String getStringPreference(Context context, String key,
			String defaultValue) {
		try {
			AppPreferencesClient.init(context);
			defaultValue = AppPreferencesClient.m_shared.getString(key,
					defaultValue);
		} catch (Exception ex) { // there is a substantial risk of exceptions if
									// Context is null
		}
		return defaultValue;
	}

	/**
	 * This method gets a handle to the shared preferences for this application
	 * if required for reading and writing. This gets called whenever we may
	 * need to work with preferences.
	 */
	private static void init(Context context) {
		// The preferences handle is cached from the first non-null context, and later contexts are
		// ignored. A null context leaves it unset.
		if (context != null && AppPreferencesClient.m_shared == null) {
			AppPreferencesClient.m_shared = PreferenceManager
					.getDefaultSharedPreferences(context
							.getApplicationContext());
		}
	}

	/**
	 * Check if preference specified by key exists.
	 */
	public static boolean preferenceExists(Context context, String key) {
		init(context);

		// Unlike the getters, this has no catch. If no context has ever been given, m_shared is
		// null and this throws.
		return AppPreferencesClient.m_shared.contains(key);
	}

	/**
	 * Remove the preference specified by key.
	 */
	public static void removePreference(Context context, String key) {
		init(context);

		// commit writes to storage before it returns.
		AppPreferencesClient.m_shared.edit().remove(key).commit();
	}

	/**
	 * Serializes a HashSet<String> into a String delimited by +-+.
	 * 
	 * @param stringSet
	 *            The HashSet<String> object to serialize
	 * 
	 * @return A string with the String objects from the HashSet serialized
	 */
	public static String serialize(HashSet<String> stringSet) {
		StringBuilder serializedResult = new StringBuilder();
		Iterator<String> setIterator;
		
		// A null or empty set gives "". The delimiter goes only between elements, and their order
		// follows HashSet iteration: {"x","y"} gives "x+-+y" or "y+-+x".
		if(stringSet != null){
			setIterator = stringSet.iterator();
			
			while (setIterator.hasNext()) {
				if (serializedResult.length() > 0)
					serializedResult.append(serializationDelimiter);
				serializedResult.append(setIterator.next());
			}
		}

		return serializedResult.toString();
	}

	/**
	 * Store preference specified by key.
	 */
	public static void setBooleanPreference(Context context, String key,
			boolean value) {
		AppPreferencesClient.init(context);
		AppPreferencesClient.m_shared.edit().putBoolean(key, value).commit();
	}

	/**
	 * Store the provided value using key in our preferences, only if it differs
	 * from the one in preferences. Returns true if preference was updated.
	 */
	public static boolean setBooleanPreferenceWithCheck(Context context,
			String key, boolean value) {
		boolean updated = false;
		// The read also initializes m_shared, which the write below depends on. If the key is
		// absent and value equals its default, nothing is written and false is returned.
		if (value != getBooleanPreference(context, key, getBooleanDefault(key))) {
			AppPreferencesClient.m_shared.edit().putBoolean(key, value).commit();
			updated = true;
		}
		return updated;
	}

	/**
	 * Store preference specified by key.
	 */
	public static void setIntPreference(Context context, String key, int value) {
		AppPreferencesClient.init(context);
		AppPreferencesClient.m_shared.edit().putInt(key, value).commit();
	}

	/**
	 * Store the provided value using key in our preferences, only if it differs
	 * from the one in preferences. Returns true if preference was updated.
	 */
	public static boolean setIntPreferenceWithCheck(Context context,
			String key, int value) {
		boolean updated = false;
		// If the key is absent and value equals its default (0 unless listed), nothing is written
		// and the key stays absent.
		if (value != getIntPreference(context, key, getIntDefault(key))) {
			AppPreferencesClient.m_shared.edit().putInt(key, value).commit();
			updated = true;
		}
		return updated;
	}

	/**
	 * Store preference specified by key.
	 */
	public static void setLongPreference(Context context, String key, long value) {
		AppPreferencesClient.init(context);
		AppPreferencesClient.m_shared.edit().putLong(key, value).commit();
	}

	/**
	 * Store the provided value using key in our preferences, only if it differs
	 * from the one in preferences. Returns true if preference was updated.
	 */
	public static boolean setLongPreferenceWithCheck(Context context,
			String key, long value) {
		boolean updated = false;
		// If the key is absent and value equals its default (0 unless listed), nothing is written
		// and the key stays absent.
		if (value != getLongPreference(context, key, getLongDefault(key))) {
			AppPreferencesClient.m_shared.edit().putLong(key, value).commit();
			updated = true;
		}
		return updated;
	}

	/**
	 * Store preference specified by key.
	 */
	public static void setStringPreference(Context context, String key,
			String value) {
		init(context);
		AppPreferencesClient.m_shared.edit().putString(key, value).commit();
	}

	/**
	 * Store the provided value using key in our preferences, only if it differs
	 * from the one in preferences. Returns true if preference was updated.
	 */
	public static boolean setStringPreferenceWithCheck(Context context,
			String key, String value) {
		boolean updated = false;
		// value must not be null; it is the receiver of equals.
		if (!value.equals(getStringPreference(context, key,
				getStringDefault(key)))) {
			AppPreferencesClient.m_shared.edit().putString(key, value).commit();
			updated = true;
		}
		return updated;
	}

}
