/*
 * Switches GPS on or off through the device manager for the admin component, under the key
 * DisableGpsStateChange. setFeatureState turns GPS on when the flag is false and off when it is
 * true. isFeatureEnabled does not query the device; it returns the inherited
 * shouldFeatureBeEnabled.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class LgGpsStateFeature extends BaseFeature {
    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgGpsStateFeature(@NotNull LGMDMManager lgMdmManager, @Admin @NotNull ComponentName adminComponent,
            @NotNull SettingsStorage settingsStorage, @NotNull LogDispatcher logger) {
        super(settingsStorage, createKey("DisableGpsStateChange"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // No device call is made here, so a GPS change made outside this class does not show up in
        // this result.
        return shouldFeatureBeEnabled();
    }

    @Override
    public void setFeatureState(boolean isDisabled) {
        // Example: isDisabled true passes false, which turns GPS off; isDisabled false turns it
        // on.
        lgMdmManager.turnOnOffGPS(adminComponent, !isDisabled);
    }
}
