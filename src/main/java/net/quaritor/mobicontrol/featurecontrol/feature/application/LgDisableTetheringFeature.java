/*
 * Maps the feature flag onto lgMdmManager's tethering allowance for the admin component, where
 * enabled means tethering is disallowed. Nothing is cached: isFeatureEnabled reads the manager
 * each time, and setFeatureState registers a LogEvent with the inverted flag before writing it.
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

@Singleton
public class LgDisableTetheringFeature extends BaseFeature {
    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgDisableTetheringFeature(LGMDMManager lgMdmManager, @Admin ComponentName adminComponent, SettingsStorage settings, LogDispatcher logger) {
        super(settings, createKey("DisableAllTethering"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted because the manager reports whether tethering is allowed, not whether it is
        // blocked.
        return !lgMdmManager.getAllowTethering(adminComponent);
    }

    @Override
    public void setFeatureState(boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableAllTethering", !enabled));
        lgMdmManager.setAllowTethering(adminComponent, !enabled);
    }

}
