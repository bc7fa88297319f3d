/*
 * Controls the external memory slot through LGMDMManager as a BaseFeature named DisableSDCard,
 * passing the injected admin ComponentName on every read and write. The feature is enabled when
 * the slot is not allowed. It passes the same key name to createKey as SdCardFeature, which drives
 * the RestrictionPolicy variant. Marked @Singleton, so Guice builds one instance per injector.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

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
public class LgSdCardFeature extends BaseFeature {
    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgSdCardFeature(@NotNull final LGMDMManager lgMdmManager,
                           @Admin @NotNull final ComponentName adminComponent,
                           @NotNull final SettingsStorage storage,
                           @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableSDCard"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted: slot allowed means the restriction is off.
        return !lgMdmManager.getAllowExternalMemorySlot(adminComponent);
    }

    @Override
    public void setFeatureState(boolean enable) {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableSDCard", !enable));
        // Enable true disallows the slot; the LogEvent registered just before carries the same
        // negated value.
        lgMdmManager.setAllowExternalMemorySlot(adminComponent, !enable);
    }
}
