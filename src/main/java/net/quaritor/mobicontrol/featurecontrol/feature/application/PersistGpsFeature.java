/*
 * Forces GPS location to stay on while the feature is enabled by passing the flag straight to
 * lgMdmManager's GPS enforcement setting for the admin component. Unlike the tethering and
 * unknown-sources features, the value is not inverted and no LogEvent is registered.
 * isFeatureEnabled reads the setting back from the manager.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class PersistGpsFeature extends BaseFeature {

    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public PersistGpsFeature(LGMDMManager lgMdmManager, @Admin ComponentName adminComponent, SettingsStorage settings, LogDispatcher logger) {
        super(settings, createKey("PersistGps"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return lgMdmManager.getEnforceGPSLocationEnabled(adminComponent);
    }

    @Override
    public void setFeatureState(boolean enabled) {
        lgMdmManager.setEnforceGPSLocationEnabled(adminComponent, enabled);
    }

}
