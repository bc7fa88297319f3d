/*
 * Presents blocking of device admin removal as a disable feature over LGMDMManager, scoped to the
 * injected admin component. The feature reads as enabled when removal of the admin is not allowed,
 * and setting it writes the inverse of the request; Guice keeps one instance.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions2;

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
public class LgDisableRemoveAgentFeature extends BaseFeature {

    private final LGMDMManager lgManager;
    private final ComponentName adminComponent;

    @Inject
    public LgDisableRemoveAgentFeature(@NotNull final LGMDMManager lgManager,
                                       @Admin @NotNull final ComponentName adminComponent,
                                       @NotNull final SettingsStorage settingsStorage,
                                       final LogDispatcher toast) {
        super(settingsStorage, createKey("DisableRemoveAgent"), toast);
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // The query passes both the admin component and that component's own package name, whereas
        // the setter below takes only the component.
        return !lgManager.getAllowRemoveDeviceAdmin(adminComponent, adminComponent.getPackageName());
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableRemoveAgent", !enabled));
        // Enabled true passes allow false, so the admin cannot be removed.
        lgManager.setAllowRemoveDeviceAdmin(adminComponent, !enabled);
    }
}
