package com.obdator.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Monitors changes to application preferences and refreshes the shields
 * to reflect the current preferences.
 */
final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    // Handle to the main application context.
    private Context context;

    /**
     * Creates a new tracker for preference changes
     */
    public PreferenceChangeListener(Context context) {
        this.context = context;
    }

    /**
     * Registers the callback to receive changes about preference changes
     *
     *@return this PreferenceChangeListener, so that register() can be called immediately
     *         after creation
     */
    public PreferenceChangeListener register() {
        // register and unregister both use the default preferences file, and they must match for
        // unregister to take effect.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences keeps only a weak reference to its listeners, so the owner must hold
        // this object for callbacks to keep arriving.
        prefs.registerOnSharedPreferenceChangeListener(this);

        return this;
    }

    /**
     * Unregisters the preference observer
     */
    public void unregister() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Listens for changes to preferences as they happen, capturing changes
     * related to Active Protection. changes include:
     * <ul>
     * <li>Master switch
     * <li>File system shield
     * <li>Execution shield
     * <li>ild preference
     * </ul>
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Check if we've received a change to one of the watched preferences
        if ((key.compareToIgnoreCase("PREF_ACTIVE_PROTECTION_MASTER_SWITCH") == 0) ||
            (key.compareToIgnoreCase("PREF_SHIELDS_FILE_SYSTEM") == 0) ||
            (key.compareToIgnoreCase("PREF_SHIELDS_EXECUTION") == 0) ||
            (key.compareToIgnoreCase("ild") == 0)) {
            // Refresh the file system and execution shields
            ContextGuard.refreshShields(this.context);
            // Keys are matched ignoring case. A change to any of the four refreshes both shields,
            // whichever one changed.
            ContextGuard.refreshExecution(this.context);
        }
    }
}
