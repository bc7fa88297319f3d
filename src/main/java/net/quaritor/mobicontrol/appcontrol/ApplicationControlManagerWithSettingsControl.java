/*
 * Adds Settings-app blocking to BaseApplicationControlManager by delegating to a
 * TimerPollingBlacklistProcessor. Disabling applies a blacklist profile named SETTINGS_BLACKLIST
 * that blocks the com.android.settings component. Enabling removes the profile by that same name.
 * The two operations undo each other only because they share that name.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.collect.ImmutableSet;

import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public abstract class ApplicationControlManagerWithSettingsControl extends BaseApplicationControlManager {

    @ApiMarker
    static final String SETTINGS_BLACKLIST = "SettingsApp";

    private final TimerPollingBlacklistProcessor pollingBlacklistProcessor;

    protected ApplicationControlManagerWithSettingsControl(@NotNull final TimerPollingBlacklistProcessor pollingBlacklistProcessor,
                                                           @NotNull final LogDispatcher logger, @NotNull final ImmutableSet<String> blacklistedAppPackages) {
        super(logger, blacklistedAppPackages);
        this.pollingBlacklistProcessor = pollingBlacklistProcessor;
    }

    @NotNull
    public TimerPollingBlacklistProcessor getPollingBlacklistProcessor() {
        return pollingBlacklistProcessor;
    }

    @Override
    protected void doDisableSettingsApplication() {
        // A new profile is built on each call and handed to the polling processor, which does the
        // actual blocking.
        pollingBlacklistProcessor.applyProfile(BlackListProfile.create(SETTINGS_BLACKLIST).addBlockedComponent("com.android.settings"));
    }

    @Override
    protected void doEnableSettingsApplication() {
        // Removal goes by profile name only. No component list is needed.
        pollingBlacklistProcessor.removeProfile(SETTINGS_BLACKLIST);
    }
}
