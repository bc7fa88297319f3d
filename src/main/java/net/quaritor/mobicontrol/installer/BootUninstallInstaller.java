/*
 * Installer remover gated on DeviceAdministrationManager's admin state. It relies on
 * BaseUninstallInstaller for scheduling, pattern matching and uninstalling.
 */
package net.quaritor.mobicontrol.installer;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Reacts to admin enabled and boot complete only; unlike the admin variant, it does not subscribe
 * to the lockdown action.
 */
@Subscribe({
        @ActionFilter("net.quaritor.mobicontrol.admin.onEnabled"),
        @ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.BOOT_COMPLETE")
})
public class BootUninstallInstaller extends BaseUninstallInstaller {
    private final DeviceAdministrationManager deviceAdminManager;

    @Inject
    public BootUninstallInstaller(
            @NotNull ApplicationService applicationService,
            @NotNull ApplicationInstallationService applicationInstallationService,
            @NotNull DeviceAdministrationManager deviceAdminManager,
            @NotNull TaskExecutor taskRunner,
            @NotNull LogDispatcher logger
    ) {
        super(applicationService, applicationInstallationService, taskRunner, logger);
        this.deviceAdminManager = deviceAdminManager;
    }

    @Override
    protected boolean isAdminActive() {
        // The state is re-read on every message, so a pass is scheduled only while admin is active
        // at that moment.
        return deviceAdminManager.isAdminActive();
    }
}
