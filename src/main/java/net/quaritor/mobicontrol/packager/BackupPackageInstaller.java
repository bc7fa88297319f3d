/*
 * Restores a package's backed-up file, then runs the inherited handle of PackageUninstaller. The
 * constructor forwards every shared collaborator to the superclass unchanged and keeps only the
 * PackageBackupProcessor for itself. PackagerModule binds this class to PackageHandlerBase under
 * the PackageQualifier annotation. DeletePackageInstaller, bound alongside it, moves the file into
 * the backup folder after a successful install.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;

import javax.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.jetbrains.annotations.NotNull;

public class BackupPackageInstaller extends PackageUninstaller {

    /**
     * Moves package files between the backup folder and the package folder; this class uses it
     * only to restore.
     */
    @NotNull
    private final PackageBackupProcessor backups;

    @Inject
    public BackupPackageInstaller(@NotNull final Context context,
                                   @NotNull final HardwareInfo hardwareInfo,
                                   @NotNull final PolicyLookup policyLookup,
                                   @NotNull final PackageStorage store,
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
                                   @NotNull final PackageBackupProcessor backups) {
        // Passes the sixteen shared collaborators in the order they were received; backups is the
        // only one kept locally.
        super(context, hardwareInfo, policyLookup, store, messageBus, eventJournal, commandExecutor,
                fileOps, paths, log, scriptParser, appRegistry, perModuleSettings, installationService,
                packageStatusReporter, appManager);
        this.backups = backups;
    }

    @Override
    public void handle(@NotNull final PackageDescriptor descriptor, final String archive) {
        // Only descriptors flagged as backup trigger a restore. restorePackage moves the file
        // named after the package from the backup folder back into the package folder. If the
        // backup is missing or empty, or space is short, it only logs an error and returns.
        if (descriptor.isBackup()) {
            backups.restorePackage(descriptor.getPackageName());
        }
        // Runs for every descriptor, after the restore when there is one. The inherited handling
        // therefore starts after the file has been moved back, and a failed restore does not stop
        // it.
        super.handle(descriptor, archive);
    }
}
