/*
 * Uninstalls a package. For an installed package it extracts the package file, runs the
 * pre-uninstall script, uninstalls the APK chunks from the descriptor's container, deletes the
 * plain files, runs the post-uninstall script and clears the extraction directory. The package
 * file itself is then deleted. On every outcome the descriptor is given a protocol status code,
 * reported to the server and removed from the package store. Scripts run through the base class,
 * and they are skipped when execute is called before any handle call, because the tracker is still
 * null then.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.packager.archive.Chunk;
import net.quaritor.mobicontrol.packager.archive.PackageFile;
import net.quaritor.mobicontrol.packager.exceptions.PackageException;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.jetbrains.annotations.NotNull;

public class PackageUninstaller extends PackageHandler {

    @Inject
    public PackageUninstaller(
            @NotNull Context context,
            @NotNull HardwareInfo hardwareInfo,
            @NotNull PolicyLookup policyLookup,
            @NotNull PackageStorage packageStorage,
            @NotNull MessageBus eventBus,
            @NotNull EventJournal messages,
            @NotNull CommandExecutor commandProcessor,
            @NotNull FileSystem fileFactory,
            @NotNull Environment2 directoryProvider,
            @NotNull LogDispatcher logger,
            @NotNull ScriptParser scriptParser,
            @NotNull ApplicationRegistry applicationRegistry,
            @NotNull SettingsStorage settingsStorage,
            @NotNull ApplicationInstallationService installationService,
            @NotNull PackageStatusReporter statusReporter,
            @NotNull ApplicationManager applicationManager) {
        super(context, hardwareInfo, policyLookup, packageStorage, eventBus, messages, commandProcessor,
                fileFactory, directoryProvider, logger, scriptParser, applicationRegistry, settingsStorage, installationService, statusReporter, applicationManager);
    }

    @Override
    public void execute(@NotNull PackageDescriptor desc, String packagePath) {
        // Stays OK unless a PackageException or IOException is caught; script outcomes from
        // resolveStatus do not change it.
        ResultCode resultCode = ResultCode.OK;

        try {
            // A descriptor that is not installed skips all extraction and removal, but its package
            // file is still deleted, and it is still reported and removed from the store.
            if (desc.isInstalled()) {
                // package extraction
                PackageFile mcpFile = new PackageFile(packagePath, getDirectoryProvider(), getLogger(), getRegistry());
                // Extraction comes first because getPackageName reads each APK from its unpacked
                // path.
                mcpFile.extractFiles(getPackagePath(desc));

                // execute pre-uninstallation script
                String preuninstallscript = mcpFile.getPreUninstallScript();
                if (preuninstallscript != null) {
                    // The pre-uninstall script runs before any app or file is removed, and its
                    // ResultCode is discarded.
                    resolveStatus(preuninstallscript);
                }

                // removal of apps and files
                ContainerId containerId = desc.getContainer();
                removeApplications(mcpFile, containerId);
                deleteFiles(mcpFile);

                // execute post-uninstallation script
                String postuninstallscript = mcpFile.getPostUninstallScript();
                if (postuninstallscript != null) {
                    resolveStatus(postuninstallscript);
                }
                mcpFile.clearExtractDir();
            }
            // Reached only when no exception was thrown; the return value of delete is not
            // checked.
            new File(packagePath).delete();
        } catch (PackageException e) {
            resultCode = ResultCode.INVALID_PACKAGE;
            getLogger().errorf("[pack][PackageUninstaller][execute] Uninstallation failed with Package error: " + e.getMessage());
        } catch (IOException e) {
            resultCode = ResultCode.FILE_FAILED;
            getLogger().errorf("[pack]PackageUninstaller][execute] Uninstallation failed with IO error: " + e.getMessage());
        } finally {
            // The finally block runs whether or not an exception occurred, so a status is sent and
            // the record is dropped even when uninstallation failed.
            desc.setStatus(resultCode.getProtocolErrorCode());
            statusReporter.reportPackageStatus(desc);
            getPackageStore().delete(desc.getId().longValue());
        }
    }

    /**
     * Uninstalls the application of the given chunk
     *
     * @param containerId - container id
     * @param appChunk    - application to be removed
     */
    protected void removeApplication(ContainerId containerId, Chunk appChunk) {
        ApplicationInstallationService installationService = getInstallationService();

        // The name is read from the unpacked APK; when the name is null, the app cannot be
        // targeted and it is skipped.
        String packageName = getPackageName(appChunk.getUnpackedPath());
        // Chunks carrying flag 4 are left installed; deleteFiles uses the same flag to keep plain
        // files.
        if (!appChunk.hasFlag(4) && packageName != null) {
            try {
                // A false return and an ApplicationServiceException are both only logged, so one
                // failed app does not stop the loop in removeApplications.
                if (!installationService.uninstallApplication(containerId.getId(), packageName)) {
                    getLogger().errorf("[pack][PackageUninstaller][removeApplications] Failed to uninstall application: " + packageName);
                }
            } catch (ApplicationServiceException e) {
                getLogger().errorWithCause("[pack][PackageUninstaller][removeApplications] Failed to uninstall application: " + packageName, e);
            }
        }
    }

    /**
     * Deletes the files of the package
     *
     * @param mcpFile the mcp file
     */
    private static void deleteFiles(PackageFile mcpFile) {
        for (Chunk file : mcpFile.getPackageReader().getPlainFiles()) {
            File fileObj = new File(file.getDestination());
            // Files with flag 4 are kept, missing files are skipped, and a failed delete is not
            // reported.
            if (!file.hasFlag(4)) {
                if (fileObj.exists()) {
                    fileObj.delete();
                }
            }
        }
    }


    /**
     * Remove list of applications
     *
     * @param mcpFile the mcp file
     * @throws net.quaritor.mobicontrol.packager.exceptions.PackageException the package exception
     */
    private void removeApplications(PackageFile mcpFile, ContainerId containerId) throws PackageException {
        // APK chunks are removed in the order the package reader lists them.
        for (Chunk app : mcpFile.getPackageReader().getApkChunks()) {
            removeApplication(containerId, app);
        }
    }
}
