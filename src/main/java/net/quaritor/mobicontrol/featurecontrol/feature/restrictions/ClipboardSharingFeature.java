/*
 * Turns clipboard sharing into a feature whose "on" state means sharing is disallowed by the
 * RestrictionPolicy. Reading negates isClipboardShareAllowed. Writing registers a LogEvent under
 * DeviceModel.SAMSUNG_MDM4, then calls allowClipboardShare with the negated state. The
 * package-private constructor limits creation to the injector or same-package code.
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
 * Feature approve ability clipboard sharing.
 */
public class ClipboardSharingFeature extends BaseFeature {

    @NotNull
    private final RestrictionPolicy restrictionPolicy;


    /**
     * Instantiates a new clipboard sharing feature.
     *
     * @param settingsStorage           the settings storage
     * @param samsungPolicy             the Samsung restriction policy
     * @param lastExceptionHolder       the log dispatcher
     */
    @Inject
    ClipboardSharingFeature(@NotNull final SettingsStorage settingsStorage,
                            @NotNull final RestrictionPolicy samsungPolicy,
                            @NotNull final LogDispatcher lastExceptionHolder){
        // The key derived from "DisableClipboardSharing" ties the stored setting to this feature
        // in the base class.
        super(settingsStorage, createKey("DisableClipboardSharing"), lastExceptionHolder);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isClipboardShareAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableClipboardSharing", !state));
        // The state is negated to match the allow semantics. For example, state true passes false,
        // so sharing is blocked and isFeatureEnabled then returns true.
        restrictionPolicy.allowClipboardShare(!state);
    }
}
