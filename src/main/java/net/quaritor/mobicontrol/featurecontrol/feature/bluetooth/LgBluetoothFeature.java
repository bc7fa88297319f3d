/*
 * Turns Bluetooth on or off through the LG MDM manager for the admin component, under the
 * DisableBluetooth key. setFeatureState writes 0 for true and 2 for false, and isFeatureEnabled
 * reads any value other than 2 back as true, so a read agrees with the last write.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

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
public class LgBluetoothFeature extends BaseFeature {

    private final LGMDMManager manager;
    private final ComponentName adminComponent;

    @Inject
    public LgBluetoothFeature(@NotNull final LGMDMManager manager,
                              @Admin @NotNull final ComponentName adminComponent,
                              @NotNull final SettingsStorage settingsStorage,
                              @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableBluetooth"), logger);
        this.manager = manager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return manager.getAllowBluetooth(adminComponent) != 2;
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableBluetooth", !enabled));
        // The inverse flag is logged before the manager call, so the event is registered even if
        // that call throws.
        manager.setAllowBluetooth(adminComponent, enabled ? 0 : 2);
    }
}
