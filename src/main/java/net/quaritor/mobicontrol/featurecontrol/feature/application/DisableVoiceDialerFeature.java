/*
 * Blocks launching the voice dialer package through ApplicationControlManager while the feature is
 * enabled. No state is kept here: isFeatureEnabled asks the manager whether launch is allowed and
 * inverts the answer. setFeatureState disables or re-enables launch and wraps manager failures in
 * FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Disable voice dialer
 */
@Singleton
public class DisableVoiceDialerFeature extends BaseFeature {

    private static final String VOICE_DIALER_PACKAGE = "com.android.voicedialer";

    private final ApplicationControlManager appControlManager;

    @Inject
    public DisableVoiceDialerFeature(@NotNull final ApplicationControlManager appControlManager,
                                     @NotNull final SettingsStorage settings,
                                     @NotNull final LogDispatcher logger) {
        super(settings, createKey("DisableVoiceDialer"), logger);
        this.appControlManager = appControlManager;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reads the live state, so a launch setting changed outside this class shows up here as
        // well.
        return !appControlManager.isApplicationLaunchEnabled(VOICE_DIALER_PACKAGE);
    }

    @Override
    public void setFeatureState(final boolean enabled) throws FeatureException{
        try{
            // Registered before the manager is called, so the event is recorded even if the call
            // then throws. The logged flag is the inverse of enabled.
            LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableVoiceDialer", !enabled));

            if(enabled) {
                appControlManager.disableApplicationLaunch(VOICE_DIALER_PACKAGE);
            } else {
                appControlManager.enableApplicationLaunch(VOICE_DIALER_PACKAGE);
            }
        }catch (ApplicationControlManagerException ex) {
            throw new FeatureException(ex);
        }
    }
}
