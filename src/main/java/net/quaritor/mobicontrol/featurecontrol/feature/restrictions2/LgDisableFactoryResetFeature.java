/*
 * Presents factory-reset blocking as a disable feature over the LGMDMManager allow-wipe-data
 * setting for the injected admin component. Both methods invert the flag, so enabled means wiping
 * data is not allowed, and Guice keeps a single instance.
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

@Singleton
public class LgDisableFactoryResetFeature extends BaseFeature {

    private final LGMDMManager lgManager;
    /**
     * The same admin component is used for both reading and writing, so the value set is the one
     * read back.
     */
    private final ComponentName adminComponent;

    @Inject
    public LgDisableFactoryResetFeature(final LGMDMManager lgManager,
                                        @Admin final ComponentName adminComponent,
                                        final SettingsStorage settingsStorage,
                                        final LogDispatcher toast) {
        super(settingsStorage, createKey("DisableFactoryReset"), toast);
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !lgManager.getAllowWipeData(adminComponent);
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableFactoryReset", !enabled));
        // Enabled true passes allow false for this admin; the LogEvent above records the same
        // false.
        lgManager.setAllowWipeData(adminComponent, !enabled);
    }

}
