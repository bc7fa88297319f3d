/*
 * Presents screen-capture blocking as a disable feature over the LGMDMManager allow-screen-capture
 * flag for the injected admin component. Reads and writes both invert the flag, so enabled means
 * capture is not allowed; Guice keeps one instance.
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
public class LgDisableScreenCaptureFeature extends BaseFeature {

    private final LGMDMManager lgManager;
    /**
     * Identifies which admin the setting is read and written for; both methods pass this same
     * component.
     */
    private final ComponentName adminComponent;

    @Inject
    public LgDisableScreenCaptureFeature(@NotNull final LGMDMManager lgManager,
                                         @Admin @NotNull final ComponentName adminComponent,
                                         @NotNull final SettingsStorage storage,
                                         @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableScreenCapture"), logger);
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !lgManager.getAllowScreenCapture(adminComponent);
    }

    @Override
    public void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableScreenCapture", !enabled));
        // With enabled true, setAllowScreenCapture receives false and the LogEvent above gets
        // false too; with false, capture is allowed again.
        lgManager.setAllowScreenCapture(adminComponent, !enabled);
    }
}
