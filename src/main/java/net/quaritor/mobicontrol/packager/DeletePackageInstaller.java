/*
 * After a successful install of a backup-flagged package, moves the package file into the backup
 * folder and records whether a file still exists at the descriptor's path. It then schedules the
 * package again through the inherited schedulePackage. Every other result and descriptor passes
 * straight to the PackageInstaller2 finalisation. PackagerModule binds it to PackageHandlerBase
 * under the DeleteInstaller annotation; BackupPackageInstaller, bound alongside it, moves the file
 * back before handling.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;

import java.io.File;

import javax.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.jetbrains.annotations.NotNull;

/**
 * Backs up the package file after a successful installation when a restore is required.
 */
public class DeletePackageInstaller extends PackageInstaller2 {

    /**
     * Supplies the move of the installed package file into the backup folder.
     */
    private final PackageBackupProcessor backups;

    @Inject
    public DeletePackageInstaller(@NotNull final Context context,
                                  @NotNull final HardwareInfo hardwareInfo,
                                  @NotNull final PolicyLookup policyLookup,
                                  @NotNull final net.quaritor.mobicontrol.packager.PackageStorage store,
                                  @NotNull final MessageBus messageBus,
                                  @NotNull final EventJournal eventJournal,
                                  @NotNull final CommandExecutor commandExecutor,
                                  @NotNull final FileSystem fileOps,
                                  @NotNull final Environment2 paths,
                                  @NotNull final LogDispatcher log,
                                  @NotNull final ScriptParser scriptParser,
                                  @NotNull final ApplicationRegistry appRegistry,
                                  @NotNull final SettingsStorage perModuleSettings,
                                  @NotNull final ApplicationInstallationService installationService,
                                  @NotNull final PackageStatusReporter packageStatusReporter,
                                  @NotNull final ApplicationManager appManager,
                                  @NotNull final PackageBackupProcessor backups,
                                  @NotNull final Clock clock,
                                  @NotNull final ScheduleManager scheduleManager) {
        // The superclass takes messageBus before store and policyLookup, an order that differs
        // from this constructor's parameter list. Clock and scheduleManager also go to the
        // superclass; only backups is kept locally.
        super(context, hardwareInfo, messageBus, store, policyLookup, eventJournal, commandExecutor, fileOps, paths, log,
                scriptParser, appRegistry, perModuleSettings, installationService,
                packageStatusReporter, appManager, clock, scheduleManager);
        this.backups = backups;
    }

    @Override
    protected void finalizeInstallation(@NotNull final PackageDescriptor descriptor,
                                        @NotNull final ResultCode result) {

        // Both conditions must hold: only an OK result for a backup-flagged descriptor triggers
        // the backup, and any other result skips it.
        if (ResultCode.OK.equals(result)) {
            if (descriptor.isBackup()) {
                areDependenciesInstalled(descriptor);
            }
        }

        // Always runs, after the backup steps, so the descriptor's deleted flag is already set
        // when the inherited finalisation receives it.
        super.finalizeInstallation(descriptor, result);
    }

    private void areDependenciesInstalled(final PackageDescriptor descriptor) {
        // Moves the file named after the package from the package folder to the backup folder; a
        // failed move is only logged.
        backups.backupPackage(descriptor.getPackageName());
        // The deleted flag becomes true when nothing exists at the descriptor's file path after
        // the move.
        descriptor.setDeleted(deletePackageDescriptor(descriptor));
        schedulePackage(descriptor);
    }

    private boolean deletePackageDescriptor(final PackageDescriptor descriptor) {
        // True means no file exists at the descriptor's file path at this moment; false means one
        // is still there.
        return !new File(descriptor.getFilePath()).exists();
    }

}
