/*
 * Installer remover that uses the device-admin state from DeviceAdministrationManager as its gate.
 * All scheduling and matching logic comes from BaseUninstallInstaller.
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
 * Subscribes to admin enabled, boot complete and the lockdown action; every one of them triggers
 * the same removal pass when admin is active.
 */
@Subscribe({
        @ActionFilter("net.quaritor.mobicontrol.admin.onEnabled"),
        @ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.BOOT_COMPLETE"),
        @ActionFilter("net.quaritor.mobicontrol.lockdown")
})
public class AdminUninstallInstaller extends BaseUninstallInstaller {
    private final DeviceAdministrationManager deviceAdminManager;

    @Inject
    public AdminUninstallInstaller(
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
        // Read on each received message, so a later change in admin state is honoured without
        // re-creating this object.
        return deviceAdminManager.isAdminActive();
    }
}
