/*
 * Exposes the caller-ID display restriction as a BaseFeature whose enabled state means the
 * restriction is on. It is backed by PhoneRestrictionPolicy under the key name
 * DisableCallerIdDisplay. isFeatureEnabled reads the policy on every call and inverts it, and
 * setFeatureState registers a LogEvent and then writes the inverted value back, so reads and
 * writes agree.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.phone;

import android.app.enterprise.PhoneRestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class CallerIdDisplayFeature extends BaseFeature {

    @NotNull
    private final PhoneRestrictionPolicy phoneRestrictionPolicy;

    @Inject
    public CallerIdDisplayFeature(@NotNull final SettingsStorage storage,
                                  @NotNull final PhoneRestrictionPolicy phoneRestrictionPolicy,
                                  @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableCallerIdDisplay"), logger);
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Inverted read: display allowed means the restriction is off, so this returns false.
        return !phoneRestrictionPolicy.isCallerIDDisplayAllowed();
    }

    @Override
    protected void setFeatureState(boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableCallerIdDisplay", !state));
        // Passing !state means state true forbids caller ID display; without the negation, writes
        // would disagree with isFeatureEnabled.
        phoneRestrictionPolicy.allowCallerIDDisplay(!state);
    }
}
