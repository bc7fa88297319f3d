/*
 * Installs a hand-picked package file and reports the outcome as a device message. execute opens
 * the archive and verifies it. Only when both succeed does it copy the archive's version onto the
 * descriptor and run the inherited doInstallation into the descriptor's package path and
 * container. Open and verification failures become result codes instead of exceptions. Each path
 * ends by sending one message on the event bus: a custom message on success and a device error
 * otherwise.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.packager.archive.PackageFile;
import net.quaritor.mobicontrol.packager.exceptions.PackageException;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.jetbrains.annotations.NotNull;

public class ManualPackageInstaller extends PackageInstaller2 {

    @Inject
    public ManualPackageInstaller(@NotNull final Context context,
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
                                  @NotNull final ApplicationInstallationService installService,
                                  @NotNull final PackageStatusReporter packageStatusReporter,
                                  @NotNull final ApplicationManager appManager,
                                  @NotNull final Clock clock,
                                  @NotNull final ScheduleManager scheduleManager) {
        super(context, hardwareInfo, messageBus, store, policyLookup, eventJournal, commandExecutor,
                fileOps, paths, log, scriptParser, appRegistry, perModuleSettings, installService,
                packageStatusReporter, appManager, clock, scheduleManager);
    }

    @Override
    public void execute(@NotNull final PackageDescriptor descriptor,
                        String archivePath) {
        final LogDispatcher log = getLogger();
        // Stays null if opening throws; the check below uses this to skip installation.
        PackageFile packageFile = null;
        ResultCode status;
        try {
            packageFile = openPackageFile(archivePath);

            log.debugf("[pack][ManualPackageInstaller][execute] Loaded package from %s", archivePath);

            // The result decides whether installation runs; any non-OK code skips it and is
            // reported as a failure.
            status = verifyPackage(packageFile);
        } catch (PackageException e) {
            log.errorWithCause("[pack][ManualPackageInstaller][execute] Invalid package", e);
            status = ResultCode.INVALID_PACKAGE;
        } catch (IOException e) {
            log.errorWithCause("[pack][ManualPackageInstaller][execute] Cannot open package file", e);
            status = ResultCode.FILE_FAILED;
        }

        // Example: if opening succeeds and verification returns OK, installation runs. If opening
        // throws IOException, packageFile is null and status is FILE_FAILED, so this block is
        // skipped.
        if (null != packageFile && status == ResultCode.OK) {
            log.infof("[pack][ManualPackageInstaller][execute] extracted: %s,%s", archivePath, packageFile.getPackageHeader().toString());

            // The descriptor's version is replaced by the archive's version string before
            // installing.
            descriptor.setVersion(packageFile.getVersionString());
            // Overwrites the verification status, so the message sent below reflects the
            // installation result.
            status = doInstallation(packageFile, getPackagePath(descriptor), descriptor.getContainer());
            if (status == ResultCode.OK) {
                getLogger().infof("[pack][ManualPackageInstaller] package [%s] installed", descriptor);
            } else {
                getLogger().errorf("[pack][ManualPackageInstaller] package [%s] status [%s]", descriptor, status);
            }
        }

        // Exactly one message is sent per call, whichever step failed; the event type tells
        // success from failure.
        if (status == ResultCode.OK) {
            getEventBus().sendMessage(DsMessage.create(String.format("Package [%s] was installed successfully", descriptor.getPackageName()), SecurityEventType.CUSTOM_MESSAGE));
        } else {
            getEventBus().sendMessage(DsMessage.create(String.format("Package [%s] installation failed", descriptor.getPackageName()), SecurityEventType.DEVICE_ERROR));
        }
    }
}
