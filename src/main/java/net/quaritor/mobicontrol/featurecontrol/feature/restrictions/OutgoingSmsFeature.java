/*
 * Blocks or allows sending SMS through the LGMDMManager, treating "not allowed" as the feature's
 * "on" state. Each manager call is made on behalf of the admin component injected under the @Admin
 * binding. isFeatureEnabled negates getAllowSendingSms. setFeatureState registers a LogEvent
 * tagged DeviceModel.LG_MDM2, then sets the negated allowance.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Feature approve ability outgoing sms.
 */
public class OutgoingSmsFeature extends BaseFeature {

    private final LGMDMManager lgManager;
    /**
     * Passed to both the read and the write, so they act for the same admin component.
     */
    private final ComponentName adminComponent;

    /**
     * Instantiates a new Outgoing sms feature.
     *
     * @param lgManager            LG MDM manager
     * @param adminComponent       deviceAdmin component
     * @param settingsStorage      the settings storage
     * @param logDispatcher        the log dispatcher
     */
    @Inject
    public OutgoingSmsFeature(@NotNull LGMDMManager lgManager,
                              @Admin @NotNull ComponentName adminComponent,
                              @NotNull SettingsStorage settingsStorage,
                              @NotNull LogDispatcher logDispatcher) {
        // The key built from "DisableOutgoingSms" identifies this feature's stored setting in the
        // base class.
        super(settingsStorage, createKey("DisableOutgoingSms"), logDispatcher);
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !lgManager.getAllowSendingSms(adminComponent);
    }

    @Override
    protected void setFeatureState(final boolean state) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM2, "DisableOutgoingSms", !state));
        // State true gives setAllowSendingSms(admin, false), so a later read returns true.
        lgManager.setAllowSendingSms(adminComponent, !state);
    }
}
