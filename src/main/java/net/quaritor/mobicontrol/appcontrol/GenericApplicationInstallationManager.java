/*
 * Installs and uninstalls through the system's user-facing dialogs instead of silently. Installing
 * starts GenericAppInstallationActivityProxy with the APK's file URI, and the proxy then opens the
 * system installer. Uninstalling starts an ACTION_DELETE activity for a package: URI. A true
 * result only means the activity was started, not that the user finished the operation, and any
 * start failure is logged and returned as false.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import javax.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class GenericApplicationInstallationManager extends BaseApplicationInstallationManager {

	private static final String TAG = "GenericApplicationInstallationManager";

	private final EventJournal journal;

	@Inject
	public GenericApplicationInstallationManager(@NotNull final Context context, @NotNull final EventJournal journal,
			@NotNull final LogDispatcher logger) {
		super(context, logger);
		this.journal = journal;
	}

	@Override
	public boolean installApplication(final String filePath, final StorageType storageType) {
		getLogger().debugf("[%s][installApplication] %s", TAG, filePath);

		try {
			// The message and intent are built first, so a failure there returns false before any
			// journal entry is written.
			String message = getMessageForFile(new File(filePath));
			Intent installIntent = createInstallationIntent(filePath);

			journal.logInfo(message);
			getLogger().infof("[%s][installApplication] %s", TAG, message);

			getContext().startActivity(installIntent);

			return true;
		} catch (ActivityNotFoundException e) {
			getLogger().errorWithCausef(e, "[%s][installApplication] Problem installing application: %s", TAG, filePath);
		} catch (RuntimeException e) {
			getLogger().errorWithCausef(e, "[%s][installApplication] Problem installing application: %s", TAG, filePath);
		}

		return false;
	}

	@ApiMarker
	String getMessageForFile(File apkFile) {
		// The event text is formatted with the file name only, without its directory.
		return getContext().getString(StringResourceIds.str_eventlog_download_app, apkFile.getName());
	}

	@Override
	public boolean updateApplication(final String filePath) {
		// The argument is used as an APK path and installed again into internal memory through the
		// same dialog flow.
		return installApplication(filePath, StorageType.INTERNAL_MEMORY);
	}

	@Override
	public boolean uninstallApplication(final String packageName) {
		try {
			getLogger().infof("[%s][uninstallApplication] %s", TAG, packageName);

			// For example, "com.example.app" becomes "package:com.example.app", which the deletion
			// dialog uses to pick the package.
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getContext().startActivity(intent);

			return true;
		} catch (ActivityNotFoundException e) {
			getLogger().errorWithCausef(e, "[%s][uninstallApplication] Problem uninstalling application: ", TAG, packageName);
		} catch (RuntimeException e) {
			getLogger().errorWithCausef(e, "[%s][uninstallApplication] Problem uninstalling application: %s", TAG, packageName);
		}

		return false;
	}

	/**
	 * Create initial installation intent.
	 * 
	 * @param filePath
	 *            full path of APK file
	 *
	 * @return installation intent
	 */
	private Intent createInstallationIntent(String filePath) {
		Uri fileUri = Uri.fromFile(new File(filePath));
		// An explicit component, so the proxy receives the request; it copies data and type into
		// its ACTION_VIEW intent and reads the "apk" extra to find the package name.
		Intent installIntent = new Intent(getContext(), GenericAppInstallationActivityProxy.class);

		installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
		installIntent.putExtra("apk", filePath);
		// NEW_TASK is needed because the start may come from a non-activity context.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return installIntent;
	}
}
