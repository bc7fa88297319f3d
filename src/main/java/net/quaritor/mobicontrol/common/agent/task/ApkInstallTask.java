/*
 * Installs or updates each APK whose path a preceding ResourceDownloadTask stored in the shared
 * Attributes under APK_PATH_KEY. processWith walks that list, reports each file that exists to the
 * JobController and passes it to installFromFile. installFromFile opens file access and then
 * chooses between update and fresh install by looking up the package name. A failure for one file
 * is only logged, so the loop goes on and the job still ends normally; only a missing list ends
 * the job with a temporary error.
 */
package net.quaritor.mobicontrol.common.agent.task;

import static net.quaritor.mobicontrol.common.StringResourceIds.*;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Queue;

import net.quaritor.mobicontrol.apk.PackageNameResolver;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Task to install application from apk file.
 *
 */
public class ApkInstallTask extends BaseTask {

	private final Context context;
	private final FileSystem apkFileStore;
	private final ApplicationInstallationService installationService;
	private final LogDispatcher logger;


	public ApkInstallTask(Context context, FileSystem apkFileStore, ApplicationInstallationService installationService, EventJournal eventJournal, LogDispatcher logger) {
		super(eventJournal);
		this.context = context;
		this.apkFileStore = apkFileStore;
		this.installationService = installationService;
		this.logger = logger;
	}


	@Override
	public void processWith(@NotNull Queue<String> data, @NotNull Attributes attributes, @NotNull JobController resultCallback, @NotNull TaskExecutor executor) {
		// The list is present only when an earlier download completed a file whose lower-cased
		// path contains ".apk".
		Optional<List<String>> apkPathListOptional = attributes.take(ResourceDownloadTask.APK_PATH_KEY);
		if (apkPathListOptional.isPresent()) {
			for (String apkPath : apkPathListOptional.get()) {
				File apkFile = new File(apkPath);
				if (apkFile.exists()) {
					resultCallback.report(str_info_install_resource, apkFile.getName());
					try {
						// Any exception from one install, checked or runtime, is logged with its
						// message and the loop moves on to the next path.
						installFromFile(apkPath);
					} catch (Exception e) {
						logWarning(str_failure_install_resource, e.getMessage());
					}
				} else {
					logWarning(str_failure_install_resource, "Source file wasn't found.");
				}
			}
			// Reached after the loop whatever each file's outcome, so a job in which every install
			// failed still ends without an error report.
			resultCallback.end();
		} else {
			logWarning(str_failure_install_resource, "Applications wasn't found.");
			resultCallback.reportError(FailureType.TEMPORARY, str_failure_install_resource_short);
		}
	}

	private void installFromFile(String targetPath) throws ApplicationServiceException, IOException {
		// Runs before the install step, so the installation service gets the path only after
		// grantAccessRecursively returns; an IOException here skips the install and is caught in
		// processWith.
		apkFileStore.grantAccessRecursively(targetPath);

		// Every install from this task targets internal memory; no other StorageType is chosen.
		installOrUpgradeApplication(targetPath, StorageType.INTERNAL_MEMORY);
	}

	private void installOrUpgradeApplication(String apk, StorageType storage) throws ApplicationServiceException {
		String packageName = getPackageName(apk);
		logger.debugf("[ResourceDownloadTask][installOrUpgradeApplication] packageName=%s", packageName);

		// A null or empty name cannot be checked against installed packages, so the file goes
		// straight to updateApplication.
		if (TextUtils.isEmpty(packageName)) {
			logger.debug("[ResourceDownloadTask][installOrUpgradeApplication] empty name, updating application...");
			installationService.updateApplication(apk);
		} else if (installationService.isApplicationInstalled(packageName)) {
			logger.debug("[ResourceDownloadTask][installOrUpgradeApplication] updating application...");
			installationService.updateApplication(apk);
		} else {
			logger.debug("[ResourceDownloadTask][installOrUpgradeApplication] installing application...");
			// installApplication is used only when a name was resolved and no package by that name
			// is installed.
			installationService.installApplication(apk, storage);
		}
	}

	@Nullable
	private String getPackageName(String apkPath) {
		// A new resolver is built on each call from the stored Context, and the result may be
		// null.
		return new PackageNameResolver(context).resolvePackageName(apkPath);
	}
}
