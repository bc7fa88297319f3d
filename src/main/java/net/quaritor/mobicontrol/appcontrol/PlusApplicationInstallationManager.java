/*
 * Installs, updates and uninstalls applications through an injected package manager adapter that
 * returns an integer result code. Each operation maps any exception to a negative code and logs
 * every negative code with its value. It returns true only for a non-negative code.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import javax.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.application.InstallFlags;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Install applications using package manager.
 */
public class PlusApplicationInstallationManager extends BaseApplicationInstallationManager {
	@NotNull
	private final PackageManagerAdapter packageManager;

	/**
	 * Create Application installation manager.
	 */
	@Inject
	public PlusApplicationInstallationManager(@NotNull final Context context,
			@NotNull final PackageManagerAdapter packageManager, @NotNull final LogDispatcher logger) {
		super(context, logger);
		this.packageManager = packageManager;
	}

	@Override
	public boolean installApplication(final String apkPath, final StorageType storageType) {
		int result;
		try {
			// Internal memory selects the internal flag; every other storage type falls through to
			// the external flag.
			final InstallFlags flags = storageType == StorageType.INTERNAL_MEMORY ? InstallFlags.INSTALL_INTERNAL
					: InstallFlags.INSTALL_EXTERNAL;
			result = packageManager.installApplication(apkPath, flags);
		} catch (final Exception e) {
			getLogger().errorWithCause("[PlusApplicationInstallationManager][installApplication] failed", e);
			// Any negative value works here, because only the sign is checked below.
			result = -2;
		}
		if (result < 0) {
			getLogger().errorf("[PlusApplicationInstallationManager][installApplication] Failed with error code [%s]", result);
		}
		return result < 0 ? false : true;
	}

	@Override
	public boolean updateApplication(final String apkPath) {
		int result;
		try {
			// Updating passes only the replace-existing flag, with no storage flag, unlike
			// installApplication.
			result = packageManager.installApplication(apkPath, InstallFlags.INSTALL_REPLACE_EXISTING);
		} catch (final Exception e) {
			getLogger().errorWithCause("[PlusApplicationInstallationManager][updateApplication] failed", e);
			result = -2;
		}
		if (result < 0) {
			getLogger().errorf("[PlusApplicationInstallationManager][updateApplication] Failed with error code [%s]", result);
		}
		return result < 0 ? false : true;
	}

	@Override
	public boolean uninstallApplication(final String packageName) {
		int result;
		try {
			result = packageManager.uninstallApplication(packageName);
		} catch (final Exception e) {
			getLogger().errorWithCause("[PlusApplicationInstallationManager][uninstallApplication] failed", e);
			// Uninstall uses -1 as its exception marker; as with install, only its sign matters.
			result = -1;
		}
		if (result < 0) {
			getLogger().errorf("[PlusApplicationInstallationManager][uninstallApplication] Failed with error code [%s]", result);
		}
		return result < 0 ? false : true;
	}
}
