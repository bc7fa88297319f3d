/*
 * Runs a package install request from a stored descriptor. If the descriptor's install time has
 * not come yet, execute defers it through the scheduler. Otherwise it opens and verifies the
 * archive, checks that dependencies are installed, and calls doInstallation. doInstallation
 * extracts the archive, runs the pre-install script, installs APK chunks, copies plain files and
 * runs the remaining scripts. Every path through execute ends in finalizeInstallation, which saves
 * and publishes the result code. It then keeps the descriptor or deletes it and its file.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.packager.exceptions.ApkInstallException;
import net.quaritor.mobicontrol.packager.exceptions.PackageException;
import net.quaritor.mobicontrol.packager.archive.Chunk;
import net.quaritor.mobicontrol.packager.archive.PackageFile;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.storage.StorageRuntimeException;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FilePermission;

import org.jetbrains.annotations.NotNull;

public class PackageInstaller2 extends PackageHandler {

    /**
     * 60 * 60 * 60 is 216000 ms, about 3.6 minutes. It is used both as the first cleanup delay and
     * as the cleanup repeat period.
     */
    private static final long CLEANUP_DELAY_MS = 60 * 60 * 60;
    private final Clock clock;
    private final ScheduleManager scheduler;

    @Inject
    public PackageInstaller2(
            @NotNull Context context,
            @NotNull final HardwareInfo hardwareInfo,
            @NotNull MessageBus eventBus,
            @NotNull PackageStorage packageStorage,
            @NotNull PolicyLookup policyLookup,
            @NotNull EventJournal eventJournal,
            @NotNull CommandExecutor commandExecutor,
            @NotNull FileSystem fileStorage,
            @NotNull Environment2 directoryProvider,
            @NotNull LogDispatcher logger,
            @NotNull ScriptParser scriptParser,
            @NotNull ApplicationRegistry applicationRegistry,
            @NotNull SettingsStorage settings,
            @NotNull ApplicationInstallationService installationService,
            @NotNull PackageStatusReporter packageStatusReporter,
            @NotNull ApplicationManager applicationManager,
            @NotNull Clock clock,
            @NotNull ScheduleManager scheduler
    ) {
        super(context, hardwareInfo, policyLookup, packageStorage, eventBus, eventJournal,
                commandExecutor, fileStorage, directoryProvider, logger, scriptParser,
                applicationRegistry, settings, installationService, packageStatusReporter, applicationManager);

        this.clock = clock;
        this.scheduler = scheduler;
    }

    @Override
    public void execute(@NotNull PackageDescriptor descriptor, String packageFilePath) {
        // Starts as OK, so a verified package with satisfied dependencies reports whatever
        // doInstallation returns. Any branch that fails overwrites it.
        ResultCode status = ResultCode.OK;

        try {
            LogDispatcher logger = getLogger();
            if (descriptor.isInstallTimeReached(clock.currentTimeMillis())) {
                Date currentTime = new Date(clock.currentTimeMillis());
                Date packageTime = new Date(descriptor.getInstallTime());
                logger.debugf("[pack][PackageInstaller][execute] time to install package [%s] " +
                                "currentTime [%s] packageInstallTime[%s]",
                        descriptor.getName(), currentTime, packageTime);

                PackageFile pcgFile = openPackageFile(packageFilePath);
                logger.debugf("[pack][PackageInstaller][execute] package [%s] loaded", descriptor.getName());
                // A non-OK verification result skips installation and goes straight to
                // finalizeInstallation with that code.
                status = verifyPackage(pcgFile);
                logger.debugf("[pack][PackageInstaller][execute] package [%s] verified. Status [%s]", descriptor.getName(), status);
                if (pcgFile != null && status == ResultCode.OK) {
                    if (areDependenciesInstalled(descriptor)) {
                        logger.infof("[pack][PackageInstaller][execute] extracted: %s, %s", packageFilePath, pcgFile.getPackageHeader().toString());
                        // The version comes from the archive header and is stored on the
                        // descriptor, so finalizeInstallation saves it with the result.
                        descriptor.setVersion(pcgFile.getVersionString());
                        status = doInstallation(pcgFile, getPackagePath(descriptor), descriptor.getContainer());
                    } else {
                        Object[] params = {descriptor.getName(), descriptor};
                        logger.errorf("[pack][PackageInstaller][execute] Package [%s] has dependencies that are not installed. \nDetails[%s]", params);
                        // Missing dependencies defer rather than fail. isSuccessStatus treats
                        // DEFFERED as success, so the descriptor is kept rather than deleted.
                        status = ResultCode.DEFFERED;
                    }
                }
            } else {
                // A package whose time has not come is rescheduled and marked DEFFERED without
                // opening the archive.
                schedulePackage(descriptor);
                status = ResultCode.DEFFERED;
                logger.debugf("[pack][PackageInstaller][execute] time to schedule [%s]", descriptor);
            }

        } catch (PackageException e) {
            getLogger().errorWithCause("[pack][PackageInstaller][execute] Invalid package", e);
            status = ResultCode.INVALID_PACKAGE;
        } catch (IOException e) {
            getLogger().errorWithCause("[pack][PackageInstaller][execute] Cannot open package file", e);
            status = ResultCode.FILE_FAILED;
        }

        getLogger().debugf("[pack][PackageInstaller][execute] package [%s] status [%s] action [%s]", status, descriptor, descriptor.getState());
        // Reached on every handled path, including deferral, so the stored status always reflects
        // this run.
        finalizeInstallation(descriptor, status);
    }

    /**
     * Compares protocol codes rather than enum identity. Both OK and DEFFERED count as success,
     * which decides whether finalizeInstallation keeps or deletes the descriptor.
     */
    protected static boolean isSuccessStatus(ResultCode status) {
        int errorCode = status.getProtocolErrorCode();
        return ((errorCode == ResultCode.OK.getProtocolErrorCode()) ||
                (errorCode == ResultCode.DEFFERED.getProtocolErrorCode()));
    }

    protected void installApk(ContainerId containerId, Chunk chunk) throws PackageException {
        boolean success = false;
        ApplicationInstallationService service = getInstallationService();
        // The package name is read from the unpacked APK. If it is empty, no install is attempted
        // and success stays false, so ApkInstallException is thrown with that empty name.
        final String packageName = getPackageName(chunk.getUnpackedPath());

        if (!TextUtils.isEmpty(packageName)) {
            try {
                // An already installed package is updated in place, and the storage flag is then
                // ignored. A new one goes to SD card when flag 8 is set, otherwise to internal
                // memory.
                if (service.isApplicationInstalled(containerId.getId(), packageName)) {
                    success = service.updateApplication(containerId.getId(), chunk.getUnpackedPath());
                } else {
                    StorageType storageType = (chunk.hasFlag8()) ? StorageType.SD_CARD : StorageType.INTERNAL_MEMORY;
                    success = service.installApplication(containerId.getId(), chunk.getUnpackedPath(), storageType);
                }
            } catch (ApplicationServiceException e) {
                getLogger().errorWithCause("[PackageInstaller][installApplication] - apk installation failed!", e);
                success = false;
            }
        }
        if (!success) {
            throw new ApkInstallException(packageName, "Failed to install APK");
        } else if (chunk.hasFlag64()) {
            try {
                getApplicationManager().startDefaultPackageActivity(packageName);
            } catch (ManagerGenericException e) {
                getLogger().warningWithCause("[PackageInstaller][installApplication] - Could not start default activity of apk", e);
            }
        }
    }

    /**
     * Steps run in a fixed order: extract, grant permissions, pre-install script, APK chunks,
     * plain files, then the main, per-chunk and post-install scripts. Each later step depends on
     * the files the extraction produced.
     */
    protected ResultCode doInstallation(PackageFile pcgFile, String packageFilePath, ContainerId containerId) {
        ResultCode status = ResultCode.OK;
        boolean success = false;

        try {
            pcgFile.extractFiles(packageFilePath);
            grantPermissions(pcgFile);

            String preInstallSctiptPath = pcgFile.getPreInstallScript();

            if (preInstallSctiptPath != null) {
                // A pre-install script that does not return OK aborts before anything is
                // installed. Its code is returned as is, and the finally block still cleans up.
                status = resolveStatus(preInstallSctiptPath);
                if (status != ResultCode.OK) {
                    return status;
                }
            }

            try {
                installChunks(pcgFile, containerId);
                success = true;
            } catch (ApkInstallException e) {
                getLogger().errorWithCause("[pack][PackageInstaller][doInstallation] Exception", e);
                reportInstallFailure(pcgFile, e);
            }

            if (success) {
                success = extractFiles(pcgFile);
                if (!success) {
                    getLogger().errorf("[pack][PackageInstaller][doInstallation] Failed to install files from package");
                }
            }

            if (success) {
                // A script failure is only logged. The result still depends only on the APK and
                // file-copy steps.
                if (executeScripts(pcgFile) != ResultCode.OK) {
                    getLogger().errorf("[pack][PackageInstaller][doInstallation] Failed to execute scripts");
                }
            }

            if (success) {
                status = ResultCode.OK;
            } else {
                status = ResultCode.FILE_FAILED;
            }
        } catch (IOException e) {
            getLogger().errorWithCause("[pack][PackageInstaller][doInstallation] Installation failed with I/O error", e);
            return ResultCode.FILE_FAILED;
        } catch (PackageException e) {
            getLogger().errorWithCause("[pack][PackageInstaller][doInstallation] Installation failed with Package error", e);
            return ResultCode.INVALID_PACKAGE;
        } catch (Exception e) {
            getLogger().errorWithCause("[pack][PackageInstaller][doInstallation] Installation failed with error", e);
            return ResultCode.FILE_FAILED;
        } finally {
            scheduleTemporaryFilesCleanup(packageFilePath);
            pcgFile.clearExtractDir();
        }
        return status;
    }

    protected PackageFile openPackageFile(String filePath) throws PackageException, IOException {
        // Always creates a new PackageFile. Reading a missing or corrupt archive surfaces as
        // IOException or PackageException to execute.
        return new PackageFile(filePath, getDirectoryProvider(), getLogger(), getRegistry());
    }

    protected ResultCode verifyPackage(PackageFile pcgFile) {
        try {
            // The platform check runs first, so a package for the wrong OS reports INCOMPATIBILITY
            // even if space is also short.
            pcgFile.getPackageReader().validatePlatform();
        } catch (PackageException e) {
            getLogger().errorWithCause("[pack][PackageInstaller][verifyPackage] Installation failed with Invalid OS or plaform", e);
            return ResultCode.INCOMPATIBILITY;
        }
        try {
            // Lack of space and an I/O error while measuring it both map to FILE_FAILED.
            if (!pcgFile.getPackageReader().hasEnoughSpace()) {
                getLogger().errorf("[pack][PackageInstaller][verifyPackage] Installation failed, not enough storage");
                return ResultCode.FILE_FAILED;
            }
        } catch (IOException e) {
            getLogger().errorWithCause("[pack][PackageInstaller][verifyPackage] Installation failed, not enough storage", e);
            return ResultCode.FILE_FAILED;
        }

        return ResultCode.OK;
    }

    protected void finalizeInstallation(PackageDescriptor descriptor, ResultCode status) {
        // A storage failure while saving the status is logged but does not stop publishing. The
        // descriptor in memory still carries the new status.
        try {
            descriptor.setStatus(status.getProtocolErrorCode());
            getPackageStore().save(descriptor);
        } catch (StorageRuntimeException e) {
            getLogger().errorWithCause("[pack][PackageInstaller][finalizeInstallation] Problems with package descriptor", e);
        }

        publishPackage(descriptor);

        if (isSuccessStatus(status)) {
            descriptor.markProcessed();
            getPackageStore().update(descriptor);
        } else {
            // Failed packages lose both their stored descriptor and the package file on disk.
            deletePackageDescriptor(descriptor);
        }
    }

    // Schedules the cleanup of the temporary files of the given package
    private void scheduleTemporaryFilesCleanup(String packageFilePath) {
        // Starts CLEANUP_DELAY_MS from now by the injected clock. For example, now = 1000000 gives
        // start 1216000, end 1216001 and a period of 216000.
        final long delayInMillis = clock.currentTimeMillis() + CLEANUP_DELAY_MS;
        // Appending the path gives each package its own action name, so cleanups for different
        // packages do not share one schedule entry.
        final String action = "net.quaritor.mobicontrol.android.ACTION_CLEANUP_TEMPORARY_FILES" + packageFilePath;
        scheduler.add(new PeriodicSchedule(action, delayInMillis,
                        delayInMillis + 1, CLEANUP_DELAY_MS, false),
                new CleanupTemporaryFilesTask(getContext(), packageFilePath));
    }

    private boolean areDependenciesInstalled(final PackageDescriptor descriptor) {
        // An empty dependency list returns true. Each dependency must match by name, internal and
        // external version, and its stored status must be exactly OK, so a DEFFERED dependency
        // blocks this package.
        for (ManifestReader dependency : descriptor.getDependencies()) {
            Optional<PackageDescriptor> dependencyPackage = getPackageStore().
                    findMatching(dependency.getPackageName(), dependency.getIntVersion(), dependency.getExtVersion());
            if (!dependencyPackage.isPresent() || dependencyPackage.get().getStatus() != ResultCode.OK.getProtocolErrorCode()) {
                return false;
            }
        }
        return true;
    }

    private void reportInstallFailure(PackageFile pcgFile, ApkInstallException e) {
        // Only the file name of the package path goes into the message, together with the APK's
        // package name from the exception.
        File pcgFileRef = new File(pcgFile.getPath());
        getEventBus().sendMessage(DsMessage.createWithSeverity(getContext().getString(StringResourceIds.failed_to_install_apk,
                    e.getPackageName(), pcgFileRef.getName()), SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
    }

    /**
     * Scripts run in order: main script, each non-script chunk, then post-install. The first
     * non-OK result stops the rest. Otherwise the post-install result, or OK, is returned.
     */
    private ResultCode executeScripts(PackageFile pcgFile) {
        ResultCode status = ResultCode.OK;

        String mainScriptPath = pcgFile.getMainScript();
        if (mainScriptPath != null) {
            status = resolveStatus(mainScriptPath);
            if (status != ResultCode.OK) {
                return status;
            }
        }

        for (Chunk chunk : pcgFile.getNonScriptChunks()) {
            status = resolveStatus(chunk.getUnpackedPath());
            if (status != ResultCode.OK) {
                return status;
            }
        }

        String postInstallScriptPath = pcgFile.getPostInstallScript();
        if (postInstallScriptPath != null) {
            status = resolveStatus(postInstallScriptPath);
        }

        return status;
    }

    private void deletePackageDescriptor(PackageDescriptor descriptor) {
        final LogDispatcher logger = getLogger();
        Long id = descriptor.getId();
        // A descriptor never saved has no id. In that case only an error is logged, and the
        // package file is still removed below.
        if (Optional.fromNullable(id).isPresent()) {
            getPackageStore().delete(id);
        } else {
            logger.errorf("[pack][PackageInstaller][deletePackageDescriptor] packageId is null");
        }

        String packageFilePath = descriptor.getFilePath();
        if (!TextUtils.isEmpty(packageFilePath)) {
            File packageFile = new File(packageFilePath);
            if (!packageFile.delete()) {
                logger.errorf("[pack][PackageInstaller][deletePackageDescriptor] remove file [%s] failed",
                        packageFile);
            }
        }
    }

    protected void schedulePackage(@NotNull PackageDescriptor descriptor) {
        ScanWorker installSchedule = descriptor.getInstallSchedule();
        // The logged time uses System.currentTimeMillis rather than the injected clock, so it only
        // affects the log text.
        getLogger().debugf("[pack][PackageInstaller][schedulePackage] package [%s] scheduled to [%s]",
                descriptor.getName(), new Date(installSchedule.getNextTime(System.currentTimeMillis())));

        descriptor.markScheduled();
        descriptor.setStatus(ResultCode.DEFFERED.getProtocolErrorCode());
        getPackageStore().update(descriptor);

        // The existing entry with the same id is removed first. Repeated deferrals of one package
        // then leave a single schedule rather than stacking copies.
        scheduler.remove(installSchedule.getId());
        scheduler.add(installSchedule, new ScanResultLogger(getContext()));
    }

    // Copies a file chunk when the destination is missing or the chunk flags allow overwriting it
    @SuppressWarnings({"ConstantConditions"})
    private boolean extractFiles(PackageFile pcgFile) {
        boolean result = true;
        List<Chunk> fileChunks = pcgFile.getPackageReader().getPlainFiles();

        for (Chunk chunk : fileChunks) {
            boolean copyFlag = false;

            File destFile = new File(chunk.getDestination());
            if (destFile.exists()) {

                // With flag 1 an existing destination is always replaced. With flag 32 it is
                // replaced only when its modification time is before the current time.
                boolean olderVersion = destFile.lastModified() < System.currentTimeMillis();
                copyFlag = (chunk.hasFlag(1) || (chunk.hasFlag(32) && olderVersion));
            } else {
                copyFlag = true;
            }

            if (copyFlag) {
                final String src = chunk.getUnpackedPath();
                final String dest = destFile.getPath();
                if (!copyFile(src, dest)) {
                    result = false;
                    // Stops at the first failed copy. Files copied before it stay in place, and
                    // doInstallation reports FILE_FAILED.
                    break;
                }
            }
        }
        return result;
    }

    private boolean copyFile(String src, String dest) {
        boolean result = true;
        try {
            getFileStorage().copyFile(src, dest);
        } catch (IOException e) {
            getMessageDisplay().logError(getContext().getString(StringResourceIds.str_error_file_io, src));
            result = false;
        }
        return result;
    }

    /**
     * Installs APK chunks in list order. The first ApkInstallException stops the loop, so later
     * APKs are not attempted.
     */
    private void installChunks(PackageFile pcgFile, ContainerId containerId) throws PackageException {
        final List<Chunk> chunks = pcgFile.getPackageReader().getApkChunks();

        for (Chunk chunk : chunks) {
            installApk(containerId, chunk);
        }
    }

    @SuppressWarnings({"ConstantConditions"})
    private void grantPermissions(PackageFile pcgFile) throws IOException {
        List<Chunk> chunks = pcgFile.getPackageReader().getApkChunks();
        for (Chunk chunk : chunks) {
            getLogger().infof("[pack][PackageInstaller][grantPermission] Chunk Path:[%s]", chunk);
            File file = new File(chunk.getUnpackedPath());
            // Each unpacked APK gets the RWXU_RWXG_RXO mode. Access is then granted recursively on
            // its parent and grandparent directories, stopping where either is null.
            getFileStorage().grantPermissions(file, FilePermission.RWXU_RWXG_RXO);
            File parentDirFile = file.getParentFile();
            if (parentDirFile != null) {
                getFileStorage().grantAccessRecursively(parentDirFile.getAbsolutePath());
                parentDirFile = parentDirFile.getParentFile();
                if (parentDirFile != null) {
                    getFileStorage().grantAccessRecursively(parentDirFile.getAbsolutePath());
                }
            }
        }
    }
}
