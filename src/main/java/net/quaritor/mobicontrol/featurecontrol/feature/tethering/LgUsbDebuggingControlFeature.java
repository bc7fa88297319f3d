/*
 * Maps the USB debugging disable policy onto the LGMDMManager allow flag for the admin component.
 * Switching the policy on writes allow=false, and the reported state is the negated allow value
 * read live from the manager. Unlike the tethering variants, it registers no log event.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.tethering;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class LgUsbDebuggingControlFeature extends BaseFeature {

    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgUsbDebuggingControlFeature(LGMDMManager lgMdmManager, @Admin ComponentName adminComponent, SettingsStorage settingsStorage, LogDispatcher logger) {
        super(settingsStorage, createKey("DisableUSBDebugging"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !lgMdmManager.getAllowUSBDebugging(adminComponent);
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // Inverted, so enable=true forbids USB debugging.
        lgMdmManager.setAllowUSBDebugging(adminComponent, !enable);
    }

}
