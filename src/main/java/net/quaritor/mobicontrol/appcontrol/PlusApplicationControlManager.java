/*
 * Enables, disables and checks the launch of applications by changing their enabled state through
 * the Android package manager. A name containing a slash is treated as a flattened component name
 * and toggles that single component; any other name toggles the whole package. Failures are logged
 * as warnings and swallowed, and the check reports false on any error. The agent's own package
 * name is passed to the superclass in a one-element set.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class PlusApplicationControlManager extends ApplicationControlManagerWithSettingsControl {
	private final PackageManager packageManager;

	/**
	 * Create application-control manager.
	 */
	@Inject
	public PlusApplicationControlManager(@NotNull final Context context, @NotNull final PackageManager packageManager,
			@NotNull final TimerPollingBlacklistProcessor timerPollingExecutor, @NotNull final LogDispatcher logger) {
		super(timerPollingExecutor, logger, ImmutableSet.of(context.getPackageName()));

		this.packageManager = packageManager;
	}

	@Override
	protected void doEnableApplicationLaunch(@NotNull final String packageName) {
		getLogger().debugf("[PlusApplicationControlManager][enableApplicationLaunch] enabling the application: %s", packageName);

		try {
			// Trimming first keeps stray whitespace in the stored entry out of both the slash test
			// and the name passed to the package manager.
			final String pkgName = packageName.trim();

			if (isActivity(pkgName)) {
				// For example, "com.example.app/.MainActivity" unflattens to package
				// com.example.app and class com.example.app.MainActivity, since a class name that
				// starts with a dot is prefixed with the package.
				final ComponentName componentName = ComponentName.unflattenFromString(pkgName);

				// DONT_KILL_APP leaves the app's running process alone when a component is
				// re-enabled, whereas the disable path passes 0 and so lets the system stop the
				// app.
				packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			} else {
				packageManager.setApplicationEnabledSetting(pkgName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
			}

			getLogger().debugf("[PlusApplicationControlManager][doEnableApplicationLaunch] the application %s is enabled", pkgName);
		} catch (final IllegalArgumentException e) {
			getLogger().warning("[PlusApplicationControlManager][doEnableApplicationLaunch] Failed to enable application launch : " + packageName);
		} catch (final RuntimeException e) {
			getLogger().warning("[PlusApplicationControlManager][doEnableApplicationLaunch] Failed to enable application launch : " + packageName);
		}
	}

	@Override
	protected void doDisableApplicationLaunch(@NotNull final String packageName) throws ApplicationControlManagerException {
		getLogger().debugf("[PlusApplicationControlManager][doDisableApplicationLaunch] disabling the application: %s", packageName);

		try {
			final String pkgName = packageName.trim();

			if (isActivity(pkgName)) {
				final ComponentName componentName = ComponentName.unflattenFromString(pkgName);
				packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						0);
			} else {
				packageManager.setApplicationEnabledSetting(pkgName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
			}

			getLogger().debugf("[PlusApplicationControlManager][doDisableApplicationLaunch] application %s is disabled", pkgName);
		} catch (final IllegalArgumentException e) {
			getLogger().warning("[PlusApplicationControlManager][doDisableApplicationLaunch] Failed to disable application launch :" + packageName);
		} catch (final RuntimeException e) {
			getLogger().warning("[PlusApplicationControlManager][doDisableApplicationLaunch] Failed to disable application launch :" + packageName);
		}
	}

	@Override
	protected boolean doCheckApplicationLaunchEnabled(final String packageName) {
		try {
			// Only the explicit disabled state counts as not launchable, so default, enabled and
			// disabled-user states all give true. An unknown package makes the package manager
			// throw IllegalArgumentException, which gives false.
			return (packageManager.getApplicationEnabledSetting(packageName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		} catch (final IllegalArgumentException ex) {
			return false;
		} catch (final RuntimeException runtimeEx) {
			return false;
		}
	}

	private boolean isActivity(final String packageName) {
		// Package names never contain a slash and flattened component names always do, which is
		// what lets this test tell the two apart.
		return packageName.contains("/");
	}
}
