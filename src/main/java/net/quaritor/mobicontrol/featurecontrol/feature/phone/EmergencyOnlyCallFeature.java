/*
 * Exposes the emergency-calls-only restriction as a BaseFeature under the key name
 * DisableCallsButEmergency, backed by PhoneRestrictionPolicy. The policy states this restriction
 * positively rather than as an allow flag, so neither the read nor the write is inverted; only the
 * logged value is negated.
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

public class EmergencyOnlyCallFeature extends BaseFeature {

    @NotNull
    private final PhoneRestrictionPolicy phoneRestrictionPolicy;

    @Inject
    public EmergencyOnlyCallFeature(@NotNull final SettingsStorage storage,
                                    @NotNull final PhoneRestrictionPolicy phoneRestrictionPolicy,
                                    @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableCallsButEmergency"), logger);
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Returned unchanged: true from the policy already means only emergency calls are
        // permitted, which is this feature's enabled state.
        return phoneRestrictionPolicy.getEmergencyCallOnly(false);
    }

    @Override
    protected void setFeatureState(boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableCallsButEmergency", !state));
        // State true turns emergency-only mode on, matching the uninverted read above.
        phoneRestrictionPolicy.setEmergencyCallOnly(state);
    }
}
