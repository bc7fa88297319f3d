/*
 * Guards against removal of the agent by keeping the feature's on/off state in the app's default
 * shared preferences and mirroring it in a blacklist profile. setFeatureState writes the flag
 * first, then applies or removes a profile that blocks the system's device-admin screen, and
 * isFeatureEnabled just reads the flag back. Both methods are synchronized on the instance, so a
 * read never sees a write half done.
 */
package net.quaritor.mobicontrol.featurecontrol.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * Disables mobicontrol agent application removal from device (disables uninstall from device).
 */
public class Enterprise22DisableRemoveAgentFeature extends BaseFeature {
    /**
     * One string serves as the preference key, the blacklist profile name and the log event name,
     * so changing it leaves previously stored state and any profile applied under the old name
     * behind.
     */
    public static final String FEATURE_KEY = "DisableRemoveAgent";
    private static final String ADMIN_ACTIVITY_COMPONENT = "com.android.settings/.DeviceAdminAdd";

    final private TimerPollingBlacklistProcessor blacklistProcessor;
    final private SharedPreferences preferences;

    @Inject
    protected Enterprise22DisableRemoveAgentFeature(
            final Context context,
            final TimerPollingBlacklistProcessor blacklistProcessor,
            final SettingsStorage settingsStorage,
            final LogDispatcher logDispatcher) {

        super(settingsStorage, createKey(FEATURE_KEY), logDispatcher);
        this.blacklistProcessor = blacklistProcessor;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public synchronized boolean isFeatureEnabled() throws FeatureException {
        // Defaults to false when the flag was never written, so a fresh install reports the
        // feature off.
        final boolean enabled = preferences.getBoolean(FEATURE_KEY, false);
        getLogger().debugf("[Enterprise22DisableRemoveAgentFeature][isFeatureEnabled] Retrieving feature %s state = %s",
                FEATURE_KEY,
                enabled);
        return enabled;
    }

    @Override
    protected synchronized void setFeatureState(final boolean enabled) throws FeatureException {
        getLogger().debugf("[Enterprise22DisableRemoveAgentFeature][setFeatureState] Setting %s state to %s",
                FEATURE_KEY,
                enabled);
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, FEATURE_KEY, !enabled));
        final SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean(FEATURE_KEY, enabled);
        // commit writes synchronously, so the stored flag is persisted before the blacklist is
        // changed.
        prefsEditor.commit();
        if (enabled) {
            // The profile is named with FEATURE_KEY so the removeProfile call in the other branch
            // can find and drop it.
            blacklistProcessor.applyProfile(BlackListProfile
                    .create(FEATURE_KEY)
                    .addBlockedComponent(ADMIN_ACTIVITY_COMPONENT));
        } else {
            blacklistProcessor.removeProfile(FEATURE_KEY);
        }
    }
}
