/*
 * Disables or enables the voice dialer through ApplicationPolicy under the key DisableVoiceDialer,
 * and overrides apply to choose the state itself. apply reads a stored Boolean under
 * DeviceFeature/DisableVoiceDialer and, when none is stored, falls back to whether lockdown is
 * enabled; it then calls setFeatureState. isFeatureEnabled and isWipeNeeded both return constant
 * true.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.app.enterprise.ApplicationPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

public class VoiceDialerFeature extends BaseFeature {

    private final LockdownSettings lockdownSettings;
    /**
     * This constant names the key passed to createKey, the storage key read in loadStoredState,
     * the debug text and the logged event.
     */
    private static final String featureName = "DisableVoiceDialer";
    private final ApplicationPolicy applicationPolicy;
    @Inject
    public VoiceDialerFeature(ApplicationPolicy applicationPolicy,
                              SettingsStorage storage,
                              LogDispatcher logger,
                              LockdownSettings lockdownSettings) {
        super(storage, createKey(featureName), logger);

        this.lockdownSettings = lockdownSettings;
        this.applicationPolicy = applicationPolicy;
    }

    @Override
    public void apply() throws FeatureException {
        // The value is a boxed Boolean, so a missing stored value stays null and can be told apart
        // from a stored false.
        Boolean desiredState = loadStoredState();

        if (desiredState == null) {
            // Example: with no stored value and lockdown on, desiredState becomes true and the
            // dialer is disabled.
            desiredState = lockdownSettings.isLockdownEnabled();
            getLogger().debug("[" + featureName + "], DFC Not applied, setting to Lockdown value of: ]" + desiredState);
        }

        getLogger().debugf("[DFC] [%s][apply] - desired state=%s", getClass(), desiredState);
        // setFeatureState is dispatched dynamically, so a subclass such as SamsungSVoiceFeature
        // receives this same chosen state in its own write.
        setFeatureState(desiredState);
    }

    private Boolean loadStoredState() {
        // orNull turns an absent stored value into null, which apply treats as not set.
        return getSettingsStorage().getValue(StorageKey.create("DeviceFeature", featureName)).getBoolean().orNull();
    }

    @Override
    protected boolean isWipeNeeded() {
        return true;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Returns true whatever the device state, so this result never reflects the dialer
        // setting.
        return true;
    }

    @Override
    protected void setFeatureState(boolean isDisabled) {
        // The event carries !isDisabled, which is true when the dialer stays enabled. It is
        // registered before the policy call.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, featureName, !isDisabled));
        if (isDisabled) {
            applicationPolicy.disableVoiceDialer();
        } else {
            applicationPolicy.enableVoiceDialer();
        }
    }
}
