/*
 * Adds two Samsung steps after the parent's system UI switch: the settings-change restriction,
 * then a fresh apply of the voice dialer feature. The constructor forwards the collaborators it
 * shares to EnterpriseLockdownManager and keeps the restriction policy and the voice dialer
 * feature for itself.
 */
package net.quaritor.mobicontrol.lockdown;

import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.content.Context;
import android.content.pm.PackageManager;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlSettingsStorage;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.feature.application.VoiceDialerFeature;
import net.quaritor.mobicontrol.lockdown.prevention.ComponentStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Samsung lockdown on top of the enterprise one: while the system UI is locked, settings changes
 * follow the kiosk's DisableSettingsChanges setting through RestrictionPolicy, and the voice
 * dialer follows the lockdown state through its feature.
 */
public abstract class BaseSamsungLockdownManager extends EnterpriseLockdownManager {
    private final RestrictionPolicy restrictionPolicy;
    private final VoiceDialerFeature voiceDialerFeature;

    protected BaseSamsungLockdownManager(@NotNull final Context context,
                                         @NotNull final ApplicationService applicationService,
                                         @NotNull final ApplicationControlManager applicationControlManager,
                                         @NotNull final LockdownSettings lockdownSettings,
                                         @NotNull final PackageManager packageManager,
                                         @NotNull final ComponentStateManager componentStateManager,
                                         @NotNull final LockdownController lockdownController,
                                         @NotNull final RestrictionPolicy restrictionPolicy,
                                         @NotNull final VoiceDialerFeature voiceDialerFeature,
                                         @NotNull final ApplicationControlSettingsStorage settingsStorage,
                                         @NotNull final KioskMode kioskMode,
                                         @NotNull final LogDispatcher logger) {
        super(context, applicationService, applicationControlManager, lockdownSettings, packageManager,
                componentStateManager, lockdownController, logger);
        this.restrictionPolicy = restrictionPolicy;
        this.voiceDialerFeature = voiceDialerFeature;
    }

    @Override
    public void disableSystemUi() {
        super.disableSystemUi();
        // The flag is inverted. If DisableSettingsChanges is true, allowSettingsChanges gets
        // false; if it is false, settings stay changeable. This runs only after the parent has
        // locked the UI.
        restrictionPolicy.allowSettingsChanges(!getSettings().isDisableSettingsChanges());
        applyVoiceDialer();
    }

    @Override
    public void enableSystemUi() {
        super.enableSystemUi();
        // Settings changes are always allowed again on unlock, whatever the kiosk setting says.
        restrictionPolicy.allowSettingsChanges(true);
        applyVoiceDialer();
    }

    /**
     * Without a stored voice dialer setting, the feature disables the dialer while lockdown is
     * enabled and enables it otherwise.
     */
    private void applyVoiceDialer() {
        // A FeatureException is logged and swallowed, so a dialer failure never undoes or
        // interrupts a system UI change that has already been made.
        try {
            voiceDialerFeature.apply();
        } catch (final FeatureException e) {
            getLogger().errorWithCause("[BaseSamsungLockdownManager][applyVoiceDialer] failed", e);
        }
    }
}
