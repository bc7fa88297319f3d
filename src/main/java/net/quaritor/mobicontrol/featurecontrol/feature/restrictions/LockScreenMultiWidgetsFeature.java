/*
 * Controls one lock screen view through the RestrictionPolicy, treating "not allowed" as the
 * feature's "on" state. Both the read and the write address the view with the identifier 1.
 * setFeatureState registers a LogEvent under DeviceModel.SAMSUNG_MDM4, then passes the negated
 * state to allowLockScreenView.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Lock Screen Multi Widgets feature.
 */
public class LockScreenMultiWidgetsFeature extends BaseFeature {

    @NotNull
    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new Lock Screen Multi Widgets feature.
     *
     * @param settingsStorage      the settings storage
     * @param samsungPolicy        the Samsung restriction policy
     * @param lastExceptionHolder  the log dispatcher
     */
    @Inject
    public LockScreenMultiWidgetsFeature(@NotNull final SettingsStorage settingsStorage,
                          @NotNull final RestrictionPolicy samsungPolicy,
                          @NotNull final LogDispatcher lastExceptionHolder) {
        super(settingsStorage, createKey("DisableLockScreenMultiWidgets"), lastExceptionHolder);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // The identifier 1 must match the one in setFeatureState; otherwise the read would report
        // a different view than the one being written.
        return !restrictionPolicy.isLockScreenViewAllowed(1);
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableLockScreenMultiWidgets",
                !state));
        // State true passes false for view 1, so a later isFeatureEnabled call reports true.
        restrictionPolicy.allowLockScreenView(1, !state);
    }
}
