/*
 * Reuses VoiceDialerFeature and replaces only setFeatureState, so it keeps the parent's key, its
 * apply logic, isFeatureEnabled and isWipeNeeded. The write goes through
 * RestrictionPolicy.allowSVoice instead of the voice dialer calls of ApplicationPolicy. Because
 * apply in the parent calls setFeatureState, the state it chooses reaches this override.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class SamsungSVoiceFeature extends VoiceDialerFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public SamsungSVoiceFeature(ApplicationPolicy applicationPolicy,
                             SettingsStorage storage,
                             RestrictionPolicy restrictionPolicy,
                             LogDispatcher logDispatcher,
                             LockdownSettings lockdownSettings) {
        // The ApplicationPolicy is still handed to the parent, but the override below never uses
        // it.
        super(applicationPolicy, storage, logDispatcher, lockdownSettings);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    protected void setFeatureState(boolean isDisabled) {
        // The event name is the same DisableVoiceDialer string the parent logs, paired with a
        // different device model. It carries !isDisabled, which is true when the assistant stays
        // allowed.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableVoiceDialer", !isDisabled));
        restrictionPolicy.allowSVoice(!isDisabled);
    }
}
