/*
 * Controls the lock screen view with the identifier 2 through the RestrictionPolicy, treating "not
 * allowed" as the feature's "on" state. isFeatureEnabled negates isLockScreenViewAllowed(2).
 * setFeatureState registers a LogEvent under DeviceModel.SAMSUNG_MDM4, then passes the negated
 * state to allowLockScreenView with the same identifier.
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
 * Lock Screen Shortcuts feature.
 */
public class LockScreenShortcutsFeature extends BaseFeature {

    @NotNull
    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new Lock Screen Shortcuts feature.
     *
     * @param settingsStorage      the settings storage
     * @param samsungPolicy        the Samsung restriction policy
     * @param lastExceptionHolder  the log dispatcher
     */
    @Inject
    public LockScreenShortcutsFeature(@NotNull final SettingsStorage settingsStorage,
                          @NotNull final RestrictionPolicy samsungPolicy,
                          @NotNull final LogDispatcher lastExceptionHolder) {
        super(settingsStorage, createKey("DisableLockScreenShortcuts"), lastExceptionHolder);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Must use the same identifier, 2, as the write below, or the read and write would address
        // different views.
        return !restrictionPolicy.isLockScreenViewAllowed(2);
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableLockScreenShortcuts",
                !state));
        // For example, state true gives allowLockScreenView(2, false).
        restrictionPolicy.allowLockScreenView(2, !state);
    }
}
