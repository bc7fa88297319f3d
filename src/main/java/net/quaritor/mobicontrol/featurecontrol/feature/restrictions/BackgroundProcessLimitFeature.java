/*
 * Maps the policy's background process limit allowance onto a feature whose "on" state means the
 * limit is disallowed. Reads negate isBackgroundProcessLimitAllowed. Writes register a LogEvent
 * tagged DeviceModel.SAMSUNG_MDM4, then pass the negated flag to allowBackgroundProcessLimit. The
 * constructor is package-private, so instances come from the injector or from code in this
 * package.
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
 * Background process limit feature control.
 */
public class BackgroundProcessLimitFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new feature for DFC.
     *
     * @param settingsStorage   the settings storage
     * @param restrictionPolicy service for managing device Policy
     * @param logDispatcher         the log dispatcher
     */
    @Inject
    BackgroundProcessLimitFeature(@NotNull SettingsStorage settingsStorage,
                                  @NotNull RestrictionPolicy restrictionPolicy,
                                  @NotNull LogDispatcher logDispatcher) {
        super(settingsStorage, createKey("DisableBackgroundProcessLimit"), logDispatcher);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // True only while the policy reports the limit as not allowed.
        return !restrictionPolicy.isBackgroundProcessLimitAllowed();
    }

    @Override
    protected void setFeatureState(boolean enableRestriction) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableBackgroundProcessLimit", !enableRestriction));
        // enableRestriction true becomes allowBackgroundProcessLimit(false), and false re-allows
        // it. This mirrors the negation in isFeatureEnabled.
        restrictionPolicy.allowBackgroundProcessLimit(!enableRestriction);
    }
}
