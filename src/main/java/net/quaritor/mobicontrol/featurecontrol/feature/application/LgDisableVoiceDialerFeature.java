/*
 * Blocks the voice dialer through lgMdmManager's per-application allowance for
 * ApplicationType.VOICEDIALER. isFeatureEnabled inverts the current allowance, and setFeatureState
 * writes the inverse of the requested flag after registering a LogEvent under LG_MDM2. It uses the
 * same DisableVoiceDialer key as DisableVoiceDialerFeature, which blocks the dialer by package
 * name instead.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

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

public class LgDisableVoiceDialerFeature extends BaseFeature {

    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgDisableVoiceDialerFeature(LGMDMManager lgMdmManager, @Admin ComponentName adminComponent, SettingsStorage settings, LogDispatcher logger) {
        super(settings, createKey("DisableVoiceDialer"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !lgMdmManager.getAllowSpecificApplication(adminComponent, LGMDMManager.ApplicationType.VOICEDIALER);
    }

    @Override
    public void setFeatureState(boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM2, "DisableVoiceDialer", !enabled));
        lgMdmManager.setAllowSpecificApplication(adminComponent, LGMDMManager.ApplicationType.VOICEDIALER, !enabled);
    }
}
