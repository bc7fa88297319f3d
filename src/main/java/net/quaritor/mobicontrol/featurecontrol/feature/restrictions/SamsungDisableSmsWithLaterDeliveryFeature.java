/*
 * Maps the Samsung block-SMS-with-storage setting straight onto a BaseFeature flag, with no
 * inversion: reads return isBlockSmsWithStorageEnabled and writes pass the feature state to
 * blockSmsWithStorage. Unlike the outgoing SMS and MMS features, a failed write raises
 * FeatureException after the warning, so the caller learns of the failure.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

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

public class SamsungDisableSmsWithLaterDeliveryFeature extends BaseFeature {
    /**
     * One name serves as the settings key, the log event name and the exception message.
     */
    private static final String featureName = "DisableSmsWithLaterDelivery";

    private final PhoneRestrictionPolicy policy;

    @Inject
    public SamsungDisableSmsWithLaterDeliveryFeature(
            @NotNull final PhoneRestrictionPolicy policy,
            @NotNull final SettingsStorage settingsStorage,
            @NotNull final LogDispatcher dispatcher
    ) {
        super(settingsStorage, createKey(featureName), dispatcher);
        this.policy = policy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Not negated: blocking enabled means the feature is on.
        return policy.isBlockSmsWithStorageEnabled();
    }

    @Override
    protected void setFeatureState(final boolean mobileParanoidState) throws FeatureException {
        // The log event still records the inverse, so a featureState of true is logged as false
        // even though the policy receives true.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, featureName, !mobileParanoidState));

        // A false return from blockSmsWithStorage is treated as failure, and the exception stops
        // the method before the success log.
        if (!policy.blockSmsWithStorage(mobileParanoidState)) {
            getLogger().warning("[DFC][SamsungDisableSmsWithLaterDelivery][setFeatureState] Failed");
            throw new FeatureException(featureName + " Failed");
        } else {
            getLogger().debug("[DFC][SamsungDisableSmsWithLaterDelivery][setFeatureState] Applied");
        }

    }
}
