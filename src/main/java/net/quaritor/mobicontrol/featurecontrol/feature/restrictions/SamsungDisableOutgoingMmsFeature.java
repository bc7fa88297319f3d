/*
 * Exposes Samsung outgoing MMS as an inverted BaseFeature flag through PhoneRestrictionPolicy.
 * Reads show the feature as enabled when outgoing MMS is not allowed, and writes pass the negated
 * state to allowOutgoingMms. A failed write is only logged as a warning and no exception is
 * raised, so the caller sees no difference between success and failure.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.app.enterprise.PhoneRestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class SamsungDisableOutgoingMmsFeature extends BaseFeature {
    private final PhoneRestrictionPolicy phoneRestrictionPolicy;

    @Inject
    public SamsungDisableOutgoingMmsFeature(
            @NotNull final PhoneRestrictionPolicy phoneRestrictionPolicy,
            @NotNull final SettingsStorage settingsStorage,
            @NotNull final LogDispatcher dispatcher
    ) {
        super(settingsStorage, createKey("DisableOutgoingMms"), dispatcher);
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // An isOutgoingMmsAllowed result of false reads as the feature being on.
        return !phoneRestrictionPolicy.isOutgoingMmsAllowed();
    }

    @Override
    protected void setFeatureState(final boolean mobileParanoidState) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3, "DisableOutgoingMms", !mobileParanoidState));

        // A featureState of true asks for allowed=false. The boolean result of allowOutgoingMms
        // only picks the log level.
        if (phoneRestrictionPolicy.allowOutgoingMms(!mobileParanoidState)) {
            getLogger().debug("[DFC][SamsungDisableOutgoingMms][setFeatureState] Applied");
        } else {
            getLogger().warning("[DFC][SamsungDisableOutgoingMms][setFeatureState] Failed");
        }
    }
}
