/*
 * Every install, update or uninstall request returns false at once without touching the device, so
 * callers see each operation as failed; only the base class receives the context and logger.
 * GenericAppManagerModule binds it as the ApplicationInstallationManager.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Installation manager that performs no installation, update or uninstallation.
 */
public class DummyApplicationInstallationManager extends BaseApplicationInstallationManager {

	@Inject
	public DummyApplicationInstallationManager(@NotNull final Context context, @NotNull final LogDispatcher logger) {
		super(context, logger);
	}

	@Override
	public boolean installApplication(final String filePath, final StorageType storageType) {
		return false;
	}

	@Override
	public boolean updateApplication(final String packageName) {
		return false;
	}

	@Override
	public boolean uninstallApplication(final String packageName) {
		return false;
	}
}
