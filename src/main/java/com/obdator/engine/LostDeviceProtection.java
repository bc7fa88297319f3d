package com.obdator.engine;

import android.content.Context;

/**
 * <br>
 * Class representing the lost device protection feature.
 * <br>
 *
 */
public class LostDeviceProtection {

    /**
	 * Instance of the lost device protection delegate used by the library.
	 */
    private static LostDeviceProtectionDelegate delegate = null;

    /**
     * Both accessors lock the class monitor, so a delegate set on one thread is seen by
     * getDelegate on another. Passing null clears the delegate.
     */
    public static synchronized void setDelegate(Context context, LostDeviceProtectionDelegate delegate) {
        // Verify input.
        ContextGuard.checkContext(context);

        LostDeviceProtection.delegate = delegate;
    }

    public static synchronized LostDeviceProtectionDelegate getDelegate() { return LostDeviceProtection.delegate; }

    /**
	 * Returns the setting of the lost device protection component.
	 * @return boolean Returns true if this component and the master switch are enabled, false otherwise.
	 */
    public static boolean getEnabled(Context context) {
        // Ask the library's settings manager.
        return AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_LOST_PHONE")
                && ActiveProtection.getMasterSwitchEnabled(context);
    }


    /**
     * Set the setting of the lost device protection component.
     * @param context
     * @param setting Required setting of the component.  True to enable, false to disable.
     */
    public static void setEnabled(Context context, boolean setting) {
        // Verify input
        ContextGuard.checkContext(context);

        // Check current setting first
        if (AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_LOST_PHONE") != setting) {
            // Reached only when the stored value differs. Only the component preference is written
            // and the master switch is left as is, so getEnabled can still return false after
            // enabling.
            AppPreferencesEngine.setBooleanPreference(context, "PREF_SHIELDS_LOST_PHONE", setting);
        }
    }

    /**
     * Unlike getEnabled, this ignores the master switch.
     */
    public static boolean getSIMCardLockEnabled(Context context) {
        // Ask the library's settings manager.
        return AppPreferencesEngine.getBooleanPreference(context, "PREF_LOST_DEVICE_WATCH_SIMCARD");
    }

    public static void setSIMCardLockEnabled(Context context, boolean setting){
        // Verify input.
        ContextGuard.checkContext(context);

        // Check current setting first
        if (AppPreferencesEngine.getBooleanPreference(context, "PREF_LOST_DEVICE_WATCH_SIMCARD") != setting) {
            AppPreferencesEngine.setBooleanPreference(context, "PREF_LOST_DEVICE_WATCH_SIMCARD", setting);
        }
    }

    /**
	 * Calls the registered lost device protection delegate, if any, to deregister
	 * as the containing app's device admin.
	 */
    protected static void askDelegateToDeregisterAsDeviceAdmin() {
        // Read once into a local so a setDelegate(null) on another thread between the check and
        // the call cannot cause a null dereference. With no delegate this does nothing.
        LostDeviceProtectionDelegate delegate = LostDeviceProtection.getDelegate();
        if (delegate != null)
            delegate.deregisterAsDeviceAdmin();
    }

}
