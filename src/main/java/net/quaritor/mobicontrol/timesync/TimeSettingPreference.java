package net.quaritor.mobicontrol.timesync;

import android.content.Context;
import android.provider.Settings;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.PreferenceFeature;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * A preference class for setting / getting a system time setting
 */
@ApiSpec(name = "android.permission.WRITE_SETTINGS", targetClass = Settings.System.class)
public abstract class TimeSettingPreference extends PreferenceFeature {
    /**
     * Settings.System key this feature reads and writes; the same string is passed to
     * PreferenceFeature as the feature name. Writes need WRITE_SETTINGS.
     */
    private final String settingName;

    /**
     * Creates a preference backed by the given system setting.
     *
     * @param context important a context object
     */
    protected TimeSettingPreference(final Context context,
                                    final SettingsStorage settings,
                                    final RepeatedCommandGuard repeatedCommandGuard,
                                    final LogDispatcher logDispatcher,
                                    final String name) {

        super(context, settings, name, repeatedCommandGuard, logDispatcher, true);

        settingName = name;
    }

    /**
     * This function is used by the feature manager to apply changes to a setting tracked by this
     * feature.
     * It writes the new state to the system setting.
     *
     * @param context       the initializing context object.
     * @param settingChange the new setting state.
     */
    @Override
    protected void applySetting(final Context context, final boolean settingChange) {
        // Stored as 1 for enabled and 0 for disabled.
        Settings.System.putInt(context.getContentResolver(), settingName, settingChange ? 1 : 0);
    }

    /**
     * Property that retrieves if a setting is enabled based on the system current settings.
     *
     * @param context important a context object
     * @return whether the system setting is enabled.
     */
    @Override
    protected boolean readSettingEnabled(final Context context) {
        boolean result = false;
        try {
            // Any positive value reads as enabled. A missing key is logged and read as disabled,
            // not thrown.
            result = Settings.System.getInt(context.getContentResolver(), settingName) > 0;
        } catch (Settings.SettingNotFoundException e) {
            getLogger().errorWithCause(
                "[timeSync][TimeSettingsPreferences.isPreferenceEnabled] exception", e);
        }
        return result;
    }

    /**
     * Enables or disables the preference depending on the sent value
     *
     * @param isEnabled If true, the preference will be enabled, if false, the preference
     *                  will be disabled
     * @throws net.quaritor.mobicontrol.featurecontrol.FeatureException if an error occured.
     */
    public void setEnabled(final boolean isEnabled) throws FeatureException {
        // Goes through PreferenceFeature.setFeatureState rather than writing the system setting
        // directly.
        setFeatureState(isEnabled);
    }

}
