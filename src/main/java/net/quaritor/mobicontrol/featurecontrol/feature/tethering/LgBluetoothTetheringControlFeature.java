/*
 * Maps the Bluetooth tethering disable policy onto the LGMDMManager allow flag for the admin
 * component, inverted in both directions. enable=true writes allow=false. isFeatureEnabled returns
 * the negation of the allow value read from the manager, not a cached field.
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

import org.jetbrains.annotations.NotNull;

public class LgBluetoothTetheringControlFeature extends BaseFeature {

    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgBluetoothTetheringControlFeature(
            @NotNull LGMDMManager lgMdmManager,
            @NotNull @Admin ComponentName adminComponent,
            @NotNull SettingsStorage settingsStorage,
            @NotNull LogDispatcher logger) {
        super(settingsStorage, createKey("DisableBTTethering"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reads the live state on each call, so a change made outside this class shows up here.
        return !lgMdmManager.getAllowBluetoothTethering(adminComponent);
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // The logged value is the inverted flag, the same value passed next as the allow argument.
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM2, "DisableBTTethering", !enable));
        lgMdmManager.setAllowBluetoothTethering(adminComponent, !enable);
    }

}
