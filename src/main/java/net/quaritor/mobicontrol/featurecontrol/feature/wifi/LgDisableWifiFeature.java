/*
 * Maps the DisableWifi feature onto LG MDM's allow-Wi-Fi flag, with the sense inverted: the
 * feature is enabled when Wi-Fi is not allowed. The state is read live from LGMDMManager on each
 * query and is not cached. Each write is first recorded in LogRegistry under the LG_MDM1 model.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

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

/**
 * Handles "Disable Wifi" LG policy.
 */
@Singleton
public class LgDisableWifiFeature extends BaseFeature {

    private final LGMDMManager lgManager;
    /**
     * The admin component that is passed with every LGMDMManager call.
     */
    private final ComponentName adminComponent;

    @Inject
    public LgDisableWifiFeature(@NotNull final LGMDMManager lgManager, @Admin @NotNull final ComponentName adminComponent,
                                @NotNull final SettingsStorage settingsStorage, @NotNull final LogDispatcher logger) {
        // Settings key built from the same DisableWifi name that is used in the log event.
        super(settingsStorage, createKey("DisableWifi"), logger);
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted: getAllowWifi returning false means the feature is on.
        return !lgManager.getAllowWifi(adminComponent);
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        // The logged value is the allow flag (!enabled), which is the same value written on the
        // next line.
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableWifi", !enabled));
        lgManager.setAllowWifi(adminComponent, !enabled);
    }
}
