/*
 * Blocks or allows incoming MMS through a PhoneRestrictionPolicy, treating "blocked" as the
 * feature's "on" state. isFeatureEnabled negates isIncomingMmsAllowed. setFeatureState registers a
 * LogEvent, applies the negated flag, and reports the boolean outcome only through the logger.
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

/**
 * Feature approve ability incoming mms.
 */
public class IncomingMmsFeature extends BaseFeature {

    private final PhoneRestrictionPolicy phonePolicy;

    /**
     * Instantiates a new Incoming mms feature.
     *
     * @param phonePolicy          phone restriction policy
     * @param settingsStorage      the settings storage
     * @param logDispatcher           the log dispatcher
     */
    @Inject
    public IncomingMmsFeature(@NotNull PhoneRestrictionPolicy phonePolicy,
                              @NotNull SettingsStorage settingsStorage,
                              @NotNull LogDispatcher logDispatcher) {
        // The key from "DisableIncomingMms" links this feature's persisted setting in the base
        // class.
        super(settingsStorage, createKey("DisableIncomingMms"), logDispatcher);
        this.phonePolicy = phonePolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !phonePolicy.isIncomingMmsAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3, "DisableIncomingMms", !state));
        // allowIncomingMms returns whether the change took. A false result produces a warning but
        // no exception, so callers see success either way. State true passes false here.
        if (phonePolicy.allowIncomingMms(!state)) {
            this.getLogger().debug("[DFC][SamsungDisableIncomingMms][setFeatureState] Applied");
        } else {
            this.getLogger().warning("[DFC][SamsungDisableIncomingMms][setFeatureState] Failed");
        }
    }
}
