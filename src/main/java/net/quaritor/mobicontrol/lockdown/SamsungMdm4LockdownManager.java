/*
 * Adds multi-window control on top of the parent's system-UI toggles. After the parent disables
 * system UI, multi-window mode is disallowed through the kiosk mode object; after it enables
 * system UI, the mode is allowed again. The call is wrapped because some devices lack that method
 * at run time.
 */
package net.quaritor.mobicontrol.lockdown;

import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlSettingsStorage;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.featurecontrol.feature.application.VoiceDialerFeature;
import net.quaritor.mobicontrol.lockdown.prevention.ComponentStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class SamsungMdm4LockdownManager extends BaseSamsungLockdownManager {
    /**
     * The same kiosk mode object is also handed to the parent; this class keeps its own reference
     * only for the multi-window calls.
     */
    private final KioskMode kioskMode;

    @Inject
    public SamsungMdm4LockdownManager(@NotNull final Context context,
                                      @NotNull final ApplicationService applicationService,
                                      @NotNull final ApplicationControlManager applicationControlManager,
                                      @NotNull final LogDispatcher logger,
                                      @NotNull final LockdownSettings lockdownSettings,
                                      @NotNull final PackageManager packageManager,
                                      @NotNull final ComponentStateManager componentStateManager,
                                      @NotNull final LockdownController lockdownController,
                                      @NotNull final RestrictionPolicy restrictionPolicy,
                                      @NotNull final VoiceDialerFeature voiceDialerFeature,
                                      @NotNull final ApplicationControlSettingsStorage settingsStorage,
                                      @NotNull final KioskMode kioskMode) {
        super(context, applicationService, applicationControlManager, lockdownSettings, packageManager,
                componentStateManager, lockdownController, restrictionPolicy, voiceDialerFeature, settingsStorage, kioskMode, logger);
        this.kioskMode = kioskMode;
    }

    @Override
    public void disableSystemUi() {
        // The parent runs first, so its changes stay in place even when the multi-window call is
        // unsupported.
        super.disableSystemUi();

        try {
            kioskMode.allowMultiWindowMode(false);
            getLogger().debug("[SamsungMdm4LockdownManager][disableSystemUi] multiWindowMode disabled");
        } catch (NoSuchMethodError nsme) {
            getLogger().errorf("[SamsungMdm4LockdownManager][disableSystemUi] This device does not support allowMultiWindowMode");
        }
    }

    @Override
    public void enableSystemUi() {
        // As in disableSystemUi, the parent runs before the multi-window call, so a missing method
        // leaves only multi-window unchanged.
        super.enableSystemUi();

        try {
            kioskMode.allowMultiWindowMode(true);
            getLogger().debug("[SamsungMdm4LockdownManager][enableSystemUi] multiWindowMode enabled");
        } catch (NoSuchMethodError nsme) {
            getLogger().errorf("[SamsungMdm4LockdownManager][enableSystemUi] This device does not support allowMultiWindowMode");
        }
    }
}
