/*
 * Maps the USB tethering disable policy onto the LGMDMManager allow flag for the admin component,
 * inverted in both directions. No state is cached, so isFeatureEnabled reflects whatever the
 * manager currently reports.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.tethering;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class LgUsbTetheringControlFeature extends BaseFeature {

    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgUsbTetheringControlFeature(LGMDMManager lgMdmManager,
                                        @Admin ComponentName adminComponent,
                                        SettingsStorage settingsStorage,
                                        LogDispatcher logger) {
        super(settingsStorage, createKey("DisableUSBTethering"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !lgMdmManager.getAllowUSBTethering(adminComponent);
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // The logged value equals the allow argument written next, so it is true when tethering is
        // allowed.
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM2, "DisableUSBTethering", !enable));

        // Passing !enable means the policy switched on (true) forbids USB tethering, and switched
        // off (false) allows it.
        lgMdmManager.setAllowUSBTethering(adminComponent, !enable);
    }
}
