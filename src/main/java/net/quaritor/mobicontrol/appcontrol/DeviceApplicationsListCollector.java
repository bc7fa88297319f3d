/*
 * Keeps a cached list of ApplicationInfo for the device's installed apps and keeps it current from
 * message-bus events. The list starts empty and is filled on the injected executor after the
 * post-startup message, so getInstalledApplications returns an empty view until then. Install,
 * uninstall and change messages add, drop or replace a single entry by package name, fetching
 * fresh info from ApplicationManager. A CopyOnWriteArrayList lets the executor thread and message
 * handlers write while readers iterate.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Intent;

import com.google.common.base.Optional;
import com.google.inject.Singleton;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

@Singleton
@AutoRegister
public class DeviceApplicationsListCollector implements ApplicationListCollector {

	@ApiMarker
	final static String PACKAGE = "package";

	/**
	 * Duplicates are kept out by addIfAbsent and addAllAbsent, which compare entries with equals.
	 */
	final CopyOnWriteArrayList<ApplicationInfo> applicationInfoList;
	final ApplicationManager applicationManager;
	final LogDispatcher logger;
	private final Executor executor;

	@Inject
	DeviceApplicationsListCollector(ApplicationManager applicationManager, Executor executor, LogDispatcher logger) {
		this.applicationManager = applicationManager;
		this.executor = executor;
		this.logger = logger;
		applicationInfoList = new CopyOnWriteArrayList<>();
	}

	@Override
	public List<ApplicationInfo> getInstalledApplications() throws ApplicationListCollectorException {
		// A read-only view of the live list, not a copy, so later updates show through to holders
		// of the view.
		return Collections.unmodifiableList(applicationInfoList);
	}

	@SuppressWarnings("unused")
	@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
	public void initializeAppliationList(final Message2 msg) {
		// The handler returns at once; the full fetch runs on the executor, and its failure is
		// only logged, leaving the list as it was.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				logger.info("[DeviceApplicationsListCollector][run] Preparing application list");
				try {
					// addAllAbsent stops entries added by install events that arrived before this
					// fetch from being duplicated, as far as equals matches them.
					applicationInfoList.addAllAbsent(applicationManager.getApplicationsInfo());
					logger.info("[DeviceApplicationsListCollector][run] Filled application list");
				} catch (ManagerGenericException e) {
					logger.errorWithCause("[DeviceApplicationsListCollector][run] Failed to get application list", e);
				}
			}
		});
	}

	@SuppressWarnings("unused")
	@Subscribe(value = @ActionFilter(value = "Messages.Destinations.BROADCAST_PACKAGE_CHANGED"))
	public void onPackageChanged(final Message2 msg) {
		logger.debug("[DeviceApplicationsListCollector][onPackageChanged] package changed");

		// The platform broadcast is carried as a Parcelable extra under "broadcast_message".
		Intent intent = msg.getExtras().getParcelable("broadcast_message");
		String[] changedPackages;

		// The changed package name is the scheme-specific part of the data URI; the changed-component
		// list may hold class names instead.
		changedPackages = new String[] {intent.getData().getSchemeSpecificPart()};
		if (changedPackages != null && changedPackages.length != 0) {
			// Each package is removed and then re-added, which replaces the cached entry with
			// fresh info. If the package can no longer be looked up, the entry stays removed and a
			// warning is logged.
			for (String packageName : changedPackages) {
				logger.debugf("[DeviceApplicationsListCollector][onPackageChanged] updating package information [%s]",
						packageName);

				// Update APK information.
				removePackageFromList(packageName);
				addPackageToList(packageName);
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.PACKAGE_CHANGED"))
	public void onPackageBlockInstallUninstallChanged(final Message2 msg) {
		// Same replace step as for platform change broadcasts, but the package name comes from the
		// "package" extra.
		final String packageName = msg.getExtras().getString(PACKAGE);
		logger.debugf("[DeviceApplicationsListCollector][onPackageBlockInstallUninstallChanged] updating package information [%s]",
				packageName);
		removePackageFromList(packageName);
		addPackageToList(packageName);
	}

	@SuppressWarnings("unused")
	@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.PACKAGE_UNINSTALLED"))
	public void onPackageRemoved(final Message2 msg) {
		final String packageName = msg.getExtras().getString(PACKAGE);
		logger.debugf("[DeviceApplicationsListCollector][onPackageAdded] Removing package %s", packageName);
		removePackageFromList(packageName);
	}

	@SuppressWarnings("unused")
	@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.PACKAGE_INSTALLED"))
	public void onPackageAdded(final Message2 msg) {
		final String packageName = msg.getExtras().getString(PACKAGE);
		logger.debugf("[DeviceApplicationsListCollector][onPackageAdded] Adding package %s", packageName);
		addPackageToList(packageName);
	}

	protected LogDispatcher getLogger() {
		return logger;
	}

	private void removePackageFromList(final String packageName) {
		// Only the first entry whose package name matches is removed.
		Optional<ApplicationInfo> first = FluentIterable.from(applicationInfoList).firstMatch(packageNameMatcher(packageName));
		if (first.isPresent()) {
			applicationInfoList.remove(first.get());
		}
	}

	private static Matcher2<ApplicationInfo> packageNameMatcher(final String packageName) {
		return new Matcher2<ApplicationInfo>() {
			@Override
			public Boolean f(ApplicationInfo info) {
				return packageName.equals(info.getPackageName());
			}
		};
	}

	private void addPackageToList(String packageName) {
		try {
			ApplicationInfo applicationInfo = applicationManager.getApplicationInfo(packageName);
			// A null lookup result means the package was not found. Both that and a lookup failure
			// are logged, so event handlers never throw.
			if (Optional.fromNullable(applicationInfo).isPresent()) {
				applicationInfoList.addIfAbsent(applicationInfo);
			} else {
				logger.warningf("[DeviceApplicationsListCollector][addPackageToList] - cannot find applicationInfo for %s", packageName);
			}
		} catch (ManagerGenericException e) {
			logger.errorWithCause("[DeviceApplicationsListCollector][addPackageToList] Failed to get ApplicationInfo for " + packageName, e);
		}
	}

}
