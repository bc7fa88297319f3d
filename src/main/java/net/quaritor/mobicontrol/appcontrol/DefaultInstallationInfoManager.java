/*
 * Tracks which package names the agent counts as its managed installs, and answers install-state
 * and version questions from the platform PackageManager. The managed names live in an in-memory
 * list seeded from MdmInstalledPreference at construction. Add and remove change only that list,
 * under a lock on the list itself, and commitManagedInstalledList writes a copy back to
 * preferences. Reads copy the list and fall back to preferences when it is empty. An uninstall
 * message removes the package and commits at once, so that path persists immediately, while other
 * callers must commit themselves.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link ApplicationInstallationInfoManager}.
 */
@AutoRegister
public class DefaultInstallationInfoManager implements ApplicationInstallationInfoManager {

	private final LogDispatcher logger;
	private final MdmInstalledPreference mdmInstalledPreference;
	/**
	 * Managed package names; add, remove and the getter synchronize on this list, and add skips a
	 * name already present.
	 */
	private final List<String> managedAppsList;
	private final Context context;

	@Inject
	public DefaultInstallationInfoManager(@NotNull Context context, @NotNull LogDispatcher logger) {
		this.context = context;
		this.logger = logger;
		this.mdmInstalledPreference = new MdmInstalledPreference(this, context);
		this.managedAppsList = new ArrayList<>();

		// initialize the list with the managed apps stored in preferences
		try {
			// A read failure is only logged, so construction still succeeds and the manager starts
			// with an empty list.
			managedAppsList.addAll(mdmInstalledPreference.read());
		} catch (PreferenceAccessException e) {
			logger.errorWithCause("[DefaultInstallationInfoManager] Constructor - error reading from preferences", e);
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public boolean isApplicationInstalled(final String packageName) {

		boolean available = false;
		try {
			PackageManager manager = context.getPackageManager();
			// getPackageInfo throws NameNotFoundException when the package is absent; otherwise
			// the returned name is compared with the query. A not-found package or any runtime
			// failure is logged and leaves the result false.
			available = manager.getPackageInfo(packageName, 0).packageName.equals(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			logger.warningf("[DefaultInstallationInfoManager][isApplicationInstalled] Could not find package: %s",
					packageName, e);
		} catch (RuntimeException e) {
			logger.warningf("[DefaultInstallationInfoManager][isApplicationInstalled] Could not find package: %s",
					packageName, e);
		}

		return available;
	}

	@Override
	public List<String> getManagedInstalledList() throws ManagerGenericException {
		List<String> installedAppsList;

		synchronized (managedAppsList) {
			// Copied under the lock, so callers iterate a private list that later adds and removes
			// do not change.
			installedAppsList = new LinkedList<>(managedAppsList);
		}

		// in case we are not able to retrieve the list from the internal list
		// we will go to persistent storage
		if (installedAppsList.isEmpty()) {
			try {
				installedAppsList = mdmInstalledPreference.read();
			} catch (PreferenceAccessException e) {
				throw new ManagerGenericException("Error getting list of managed installed apps", e);
			}
		}

		return installedAppsList;
	}

	@Override
	public void addToManagedInstalledList(final String packageName) {
		logger.debugf("Adding {%s} to managed installed list!", packageName);

		synchronized (managedAppsList) {
			if (!managedAppsList.contains(packageName)) {
				managedAppsList.add(packageName);
			}
		}
	}

	@Override
	public void removeFromManagedInstalledList(final String packageName) {
		logger.debugf("Removing {%s} from managed installed list!", packageName);

		synchronized (managedAppsList) {
			if (managedAppsList.contains(packageName)) {
				managedAppsList.remove(packageName);
			}
		}
	}

	@Override
	public void commitManagedInstalledList() throws ManagerGenericException {
		try {
			// Only this call persists the list; it writes a new ArrayList built from the current
			// entries.
			mdmInstalledPreference.write(new ArrayList<>(managedAppsList));
		} catch (PreferenceAccessException e) {
			throw new ManagerGenericException("Error committing managed list of installed apps", e);
		}
	}
	@Override
	@Nullable
	public String getApplicationVersionName(final String pkgName) {

		String versionName = null;
		try {
			PackageManager manager = context.getPackageManager();
			// Null comes back when the package is not found or declares no version name; other
			// runtime exceptions from the package manager propagate.
			versionName = manager.getPackageInfo(pkgName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.warning("[DefaultInstallationInfoManager][getApplicationVersionName] Error is getting version ");
		}

		return versionName;

	}

	/*
	 * Message listeners
	 */

	@SuppressWarnings("unused")
	@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.PACKAGE_UNINSTALLED", action = ""))
	public void onPackageUninstalled(final Message2 msg) throws MessageException {

		try {
			String packageName = msg.getExtras().getString("package");

			// Uses the getter, so the preference fallback applies. Remove and commit run only when
			// the package is listed, so uninstalling an unmanaged app writes nothing, and a
			// failure surfaces as MessageException.
			List<String> managedAppsList = getManagedInstalledList();
			if (!managedAppsList.isEmpty() && managedAppsList.contains(packageName)) {
				removeFromManagedInstalledList(packageName);
				commitManagedInstalledList();
			}
		} catch (ManagerGenericException e) {
			throw new MessageException(e);
		}
	}

	protected LogDispatcher getLogger() {
		return logger;
	}

	protected boolean isManagedInstalledListEmpty() {
		return managedAppsList.isEmpty();
	}
}
