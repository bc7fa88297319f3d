/*
 * Disallows installing apps from unknown sources through lgMdmManager while the feature is
 * enabled. The state is not stored here; isFeatureEnabled inverts the manager's allowance for the
 * admin component. setFeatureState registers a LogEvent carrying the allowance, which is the
 * inverse of enabled, before writing that same value.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

@Singleton
public class LgDisableUnknownSourcesFeature extends BaseFeature {
    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgDisableUnknownSourcesFeature(@NotNull LGMDMManager lgMdmManager,
                                          @Admin @NotNull ComponentName adminComponent,
                                          @NotNull SettingsStorage settings,
                                          @NotNull LogDispatcher logger) {
        super(settings, createKey("DisableUnknownSources"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reads the device setting each time, so a change made outside this class is reflected
        // here too.
        return !lgMdmManager.getAllowUnknownSourceInstallation(adminComponent);
    }

    @Override
    public void setFeatureState(boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableUnknownSources", !enabled));
        lgMdmManager.setAllowUnknownSourceInstallation(adminComponent, !enabled);
    }
}
