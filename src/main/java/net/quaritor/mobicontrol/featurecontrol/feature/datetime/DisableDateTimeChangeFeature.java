/*
 * Maps the disable-date-time-change feature onto DateTimePolicy, which holds the state, so reads
 * and writes go straight to the policy.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.datetime;

import android.app.enterprise.DateTimePolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.model.DeviceModel;

import org.jetbrains.annotations.NotNull;

public class DisableDateTimeChangeFeature extends BaseFeature {
    private final DateTimePolicy dateTimePolicy;

    @Inject
    public DisableDateTimeChangeFeature(
            @NotNull final SettingsStorage settingsStorage,
            @NotNull final DateTimePolicy dateTimePolicy,
            @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableDateTimeChange"), logger);

        this.dateTimePolicy = dateTimePolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Feature on means date and time changes are not allowed.
        return !dateTimePolicy.isDateTimeChangeEnabled();
    }

    @Override
    protected void setFeatureState(final boolean disabled) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableDateTimeChange", !disabled));
        // The flag is inverted for the policy: setFeatureState(true) calls
        // setDateTimeChangeEnabled(false), after which isFeatureEnabled returns true.
        dateTimePolicy.setDateTimeChangeEnabled(!disabled);
    }
}
