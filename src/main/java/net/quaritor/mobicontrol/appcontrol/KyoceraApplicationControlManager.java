/*
 * Controls whether packages can launch by switching their enabled setting through the Kyocera
 * MdmPolicyManager, acting as the admin component. The base class is given a set holding only this
 * app's own package name. Disabling skips packages that are not installed. Both enabling and
 * disabling throw ApplicationControlManagerException when the policy call returns false or throws.
 * The settings app is handled through the same two paths.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class KyoceraApplicationControlManager extends BaseApplicationControlManager {
	
	private final LogDispatcher logger;
	private final MdmPolicyManager mdmPolicyManager;
	private final ComponentName admin;
	
	@NotNull
	private final Context context;
	
	@Inject
	public KyoceraApplicationControlManager(@NotNull final LogDispatcher logger,
			@NotNull final Context context,
			@NotNull final MdmPolicyManager mdmPolicyManager,
			@Admin final ComponentName admin) {
		
		super(logger, ImmutableSet.of(context.getPackageName()));
		
		this.logger = logger;
		this.context = context;
		this.mdmPolicyManager = mdmPolicyManager;
		this.admin = admin;
	}

	@Override
	protected boolean doCheckApplicationLaunchEnabled(final String packageName) {
		// An IllegalArgumentException from the policy manager is logged and reported as not
		// enabled instead of being rethrown.
		boolean applicationEnabledSetting = false;
		try {
			applicationEnabledSetting = this.mdmPolicyManager.getApplicationEnabledSetting(admin, packageName);
			
		} catch (IllegalArgumentException e) {
			logger.errorWithCause("Exception", e);
		}
		return applicationEnabledSetting;
	}
	
	private boolean isPackageInstalled(final String packageName) {
		// Returns true when the package lookup succeeds and false when it is not found. In the
		// not-found case it also sets the package enabled, so this check has a side effect on the
		// device.
		boolean uninstalled = true;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			
		} catch (PackageManager.NameNotFoundException e) {
			// Package not found: make sure it is left enabled
			mdmPolicyManager.setApplicationEnabledSetting(admin, packageName, true);
			uninstalled = false;
		}
		return uninstalled;
	}
	
	@Override
	protected void doDisableApplicationLaunch(@NotNull final String packageName) throws ApplicationControlManagerException {
		boolean opFailed = false;
		try {
			// A package that is not installed returns without error. An installed package returns
			// once the disable call reports success. A false result falls through and marks the
			// operation failed.
			if (!isPackageInstalled(packageName) || mdmPolicyManager.setApplicationEnabledSetting(admin, packageName, false)) {
				return;
			}
			opFailed = true;
			
		} catch (Exception e) {
			// Any exception, including one from the enable call inside isPackageInstalled, is
			// wrapped together with the package name.
			logger.errorWithCause("Exception", e);
			throw new ApplicationControlManagerException(e.getMessage(), e, packageName);
		}
		// Thrown after the try block so the broad catch above does not catch and rewrap this
		// exception.
		if (opFailed) {
			throw new ApplicationControlManagerException("setApplicationEnabled failed", packageName);
		}
	}

	@Override
	protected void doEnableApplicationLaunch(@NotNull final String packageName) throws ApplicationControlManagerException {
		boolean opFailed = true;
		try {
			// Unlike disabling, enabling does not check whether the package is installed first.
			opFailed = !mdmPolicyManager.setApplicationEnabledSetting(admin, packageName, true);
			
		} catch (Exception e) {
			logger.errorWithCause("Exception", e);
			throw new ApplicationControlManagerException(e.getMessage(), e, packageName);
		}
		
		if (opFailed) {
			throw new ApplicationControlManagerException("setApplicationEnabled failed", packageName);
		}
	}

	@Override
	protected void doDisableSettingsApplication() throws ApplicationControlManagerException {
		// Goes through the installed check, so if the settings package is missing this quietly
		// leaves it enabled and throws nothing.
		doDisableApplicationLaunch("com.android.settings");		
	}

	@Override
	protected void doEnableSettingsApplication() throws ApplicationControlManagerException {
		doEnableApplicationLaunch("com.android.settings");
	}

}
