/*
 * Applies the DisableCellularData feature through the LG MDM manager, scoped to the injected admin
 * component. The class is a Guice singleton, so one instance and its two references serve every
 * caller of the injector. Both methods invert the boolean, treating an allowed mobile network as
 * the feature being off.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.connectivity;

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
 * Cellular data feature backed by the LG MDM API.
 */
@Singleton
public class LgCellularDataFeature extends BaseFeature {
    private final LGMDMManager lgMdmManager;
    /**
     * Identifies the administering component on every LG MDM get and set call.
     */
    private final ComponentName adminComponent;

    @Inject
    public LgCellularDataFeature(@NotNull final LGMDMManager lgMdmManager,
                                 @Admin @NotNull final ComponentName adminComponent,
                                 @NotNull final SettingsStorage settingsStorage,
                                 @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableCellularData"), logger);

        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // A true result means mobile networks are allowed, so the feature reads as off.
        return !lgMdmManager.getAllowMobileNetwork(adminComponent);
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableCellularData", !enabled));
        // Enabling passes false and blocks the mobile network; the logged value is the same
        // inverted flag.
        lgMdmManager.setAllowMobileNetwork(adminComponent, !enabled);
    }
}
