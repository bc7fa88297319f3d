/*
 * Installs an APK chunk through PackageInstaller2, then blocks uninstallation of the resulting
 * app. After the inherited install returns, the app's package name is read from the unpacked file.
 * For unencrypted chunks, the container's ApplicationLockManager disables uninstallation. For the
 * default container, a BLOCK_UNINSTALL message also goes onto the event bus. Any PackageException
 * from the install or from the lock manager lookup propagates to the caller.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationLockManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.container.PolicyLookupException;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.packager.archive.Chunk;
import net.quaritor.mobicontrol.packager.exceptions.PackageException;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.jetbrains.annotations.NotNull;

public class LockingPackageInstaller extends PackageInstaller2 {

    @Inject
    public LockingPackageInstaller(@NotNull final Context context,
                                   @NotNull final HardwareInfo hardwareInfo,
                                   @NotNull final MessageBus messageBus,
                                   @NotNull final PackageStorage store,
                                   @NotNull final PolicyLookup policyLookup,
                                   @NotNull final EventJournal eventJournal,
                                   @NotNull final CommandExecutor commandExecutor,
                                   @NotNull final FileSystem fileOps,
                                   @NotNull final Environment2 paths,
                                   @NotNull final LogDispatcher log,
                                   @NotNull final ScriptParser scriptParser,
                                   @NotNull final ApplicationRegistry appRegistry,
                                   @NotNull final SettingsStorage perModuleSettings,
                                   @NotNull final ApplicationInstallationService installationService,
                                   @NotNull final PackageStatusReporter packageStatus,
                                   @NotNull final ApplicationManager applicationManager,
                                   @NotNull final Clock clock,
                                   @NotNull final ScheduleManager scheduleManager) {
        // Parameter order already matches the PackageInstaller2 constructor, so all eighteen
        // values pass straight through.
        super(context, hardwareInfo, messageBus, store, policyLookup, eventJournal, commandExecutor,
                fileOps, paths, log, scriptParser, appRegistry, perModuleSettings,
                installationService, packageStatus, applicationManager, clock, scheduleManager);
    }

    @Override
    protected void installApk(final ContainerId containerId,
                              final Chunk chunk)
            throws PackageException {

        // The install runs first; if it throws, no lock is applied.
        super.installApk(containerId, chunk);

        // Read from the unpacked APK path; a null name skips locking entirely.
        final String appName = getPackageName(chunk.getUnpackedPath());

        // Encrypted chunks are installed but never locked against uninstallation.
        if (chunk.isUnencrypted() && appName != null) {
            getLockManager(containerId).disableApplicationUninstallation(appName);

            // For other containers, only the lock manager call is made.
            if (containerId.isDefault()) {
                sendBlockUninstallMessage(appName);
            }
        }
    }

    /**
     * Looks up the ApplicationLockManager for the given container and wraps any
     * PolicyLookupException in a PackageException, keeping it as the cause. This way installApk
     * only has to declare PackageException. The method is protected, so a subclass can supply a
     * different manager.
     */
    protected ApplicationLockManager getLockManager(final ContainerId containerId)
            throws PackageException {
        try {
            return getPolicyLookup().lookup(containerId, ApplicationLockManager.class);
        } catch (PolicyLookupException e) {
            throw new PackageException("Application installation manager lookup failed", e);
        }
    }

    private void sendBlockUninstallMessage(String appName) {
        final Bundle dataBundle = new Bundle();
        dataBundle.putString("package", appName);

        // The message action is BLOCK_UNINSTALL with an empty second argument; the app name
        // travels in the bundle under the key package.
        final Message2 message = new Message2("net.quaritor.mobicontrol.BLOCK_UNINSTALL", "", dataBundle);
        getEventBus().sendMessage(message);

    }


}
