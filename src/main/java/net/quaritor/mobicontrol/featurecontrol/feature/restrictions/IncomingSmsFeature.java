/*
 * Blocks or allows incoming SMS through a PhoneRestrictionPolicy, with "blocked" as the feature's
 * "on" state. isFeatureEnabled negates isIncomingSmsAllowed. setFeatureState registers a LogEvent
 * tagged DeviceModel.SAMSUNG_MDM3, applies the negated flag, and logs whether the policy accepted
 * it.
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
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

/**
 * Feature approve ability incoming sms.
 */
public class IncomingSmsFeature extends BaseFeature {

    private static final StorageKey placeholderKey = createKey("asdf");
    private final PhoneRestrictionPolicy phonePolicy;

    /**
     * Instantiates a new Incoming sms feature.
     *
     * @param phonePolicy          phone restriction policy
     * @param settingsStorage      the settings storage
     * @param logDispatcher           the log dispatcher
     */
    @Inject
    public IncomingSmsFeature(@NotNull PhoneRestrictionPolicy phonePolicy,
                              @NotNull SettingsStorage settingsStorage,
                              @NotNull LogDispatcher logDispatcher) {
        // The key built from "DisableIncomingSms" is the one the base class uses for this
        // feature's stored setting.
        super(settingsStorage, createKey("DisableIncomingSms"), logDispatcher);
        this.phonePolicy = phonePolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !phonePolicy.isIncomingSmsAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3, "DisableIncomingSms", !state));
        // For example, state true calls allowIncomingSms(false). A true return is logged at debug
        // level. A false return is only logged as a warning; nothing is thrown, so the caller
        // cannot tell the outcome apart.
        if (phonePolicy.allowIncomingSms(!state)) {
            this.getLogger().debug("[DFC][SamsungDisableIncomingSms][setFeatureState] Applied");
        } else {
            this.getLogger().warning("[DFC][SamsungDisableIncomingSms][setFeatureState] Failed");
        }
    }
}
