/*
 * Tracks which packages may be installed or uninstalled. Installation blocks are held only in an
 * in-memory list. They take effect when verifyPackageInstallation answers an install id with allow
 * or reject. Uninstall blocks are sent to the policy manager as a complete unremovable list,
 * seeded once from the installed packages the device already marks unremovable. Each
 * uninstall-block change is broadcast as PACKAGE_CHANGED on the message bus. The mutating methods
 * are synchronized on this singleton, so both lists are guarded by one lock.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.kyocera.mdm.MdmPolicyManager;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

@Singleton
public class KyoceraApplicationLockManager implements ApplicationLockManager {
	
	/**
	 * Local copy of the full unremovable list; every change sends the whole list back to the
	 * device.
	 */
	private final List<String> blockUninstallPackages = new ArrayList<>();
	
	/**
	 * Set after the first scan. Packages made unremovable later by other means are not picked up
	 * again.
	 */
	private boolean blockUninstallPackagesLoaded;
	
	/**
	 * Held only in memory; this class does not persist it.
	 */
	private final List<String> blockInstalledPackages = new ArrayList<>();
	
	private final MdmPolicyManager kyoceraPolicyManager;
	
	private final ComponentName deviceAdmin;

	private final LogDispatcher logger;
	
	private final MessageBus messageBus;
	
	@NotNull
	private final Context context;
	
	@Inject
	public KyoceraApplicationLockManager(@NotNull final MdmPolicyManager kyoceraPolicyManager,
			@Admin @NotNull final ComponentName deviceAdmin,
			@NotNull final LogDispatcher logger,
			final MessageBus messageBus,
			@NotNull final Context context) {
		
		this.kyoceraPolicyManager = kyoceraPolicyManager;
		this.deviceAdmin = deviceAdmin;
		this.logger = logger;
		this.messageBus = messageBus;
		this.context = context;
	}
	
	@Override
	public synchronized void enableApplicationInstallation(
			@NotNull final String packageName) {
		// Removes only a package that is currently blocked. This app's own package is never added,
		// because the allowed check always passes for it.
		if(!isApplicationInstallationAllowed(packageName)) {
			blockInstalledPackages.remove(packageName);
		}
	}
	
	public synchronized boolean isApplicationInstallationAllowed(
			@NotNull final String packageName) {		
		// This app's own package is always allowed to install, whatever the list holds.
		return packageName.equals(context.getPackageName()) || !blockInstalledPackages.contains(packageName);
	}

	@Override
	public synchronized void disableApplicationInstallation(
			@NotNull final String packageName) {

		// The guard keeps the list free of duplicates, so a single remove in
		// enableApplicationInstallation fully unblocks a package.
		if(isApplicationInstallationAllowed(packageName)) {
			this.blockInstalledPackages.add(packageName);
		}
	}

	@Override
	public synchronized void enableApplicationUninstallation(
			@NotNull final String packageName) {
		// Does nothing, and sends no notification, unless the device currently reports the package
		// as unremovable.
		if (kyoceraPolicyManager.isUnremovablePackage(deviceAdmin, packageName)) {
			loadBlockUninstallPackages();
			if(this.blockUninstallPackages.contains(packageName)) {
				this.blockUninstallPackages.remove(packageName);	
			}
			
			// If sending the list fails, the failure is only logged; the local list has already
			// changed and the notification is still sent.
			if (!kyoceraPolicyManager.setUnremovablePackages(deviceAdmin, blockUninstallPackages)) {
				this.logger.errorf("[block] Unable to enableApplicationUninstallation [%s]", StringUtils.join(blockUninstallPackages, ","));
			}
			
			notifyOthers(packageName);
		}

	}
	
	private void loadBlockUninstallPackages() {
		if (blockUninstallPackagesLoaded) {
			return;
		}
		// Makes one policy query per installed package, and only on first use; packages already in
		// the list are skipped.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (!blockUninstallPackages.contains(info.packageName)
					&& kyoceraPolicyManager.isUnremovablePackage(deviceAdmin, info.packageName)) {
				blockUninstallPackages.add(info.packageName);
			}
		}
		blockUninstallPackagesLoaded = true;
	}
	
	private void notifyOthers(String packageName) {
		final Bundle extras = new Bundle();
        extras.putString("package", packageName);
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.PACKAGE_CHANGED", "", extras));
	}
	
	/**
	 * Not synchronized; it asks the device directly instead of reading the local list.
	 */
	public boolean isApplicationUninstallationAllowed(String packageName) {
	
		return !kyoceraPolicyManager.isUnremovablePackage(deviceAdmin, packageName);
	}

	@Override
	public synchronized void disableApplicationUninstallation(
			@NotNull final String packageName) {
		// A package already unremovable on the device is skipped.
		if(!kyoceraPolicyManager.isUnremovablePackage(deviceAdmin, packageName)) {
			// The complete list is sent to the device, so it must be seeded with the packages
			// already unremovable before this one is added.
			loadBlockUninstallPackages();
			if(!this.blockUninstallPackages.contains(packageName)) {
				this.blockUninstallPackages.add(packageName);
			}
			
			if (!kyoceraPolicyManager.setUnremovablePackages(deviceAdmin, blockUninstallPackages)) {
				this.logger.errorf("[block] Unable to disableApplicationUninstallation [%s]", StringUtils.join(blockUninstallPackages, ","));
			}
			notifyOthers(packageName);
		}
		
	}
	
	public void verifyPackageInstallation(final String packageName, final int installId) {
		// 1 allows the installation, -1 rejects it
		if(isApplicationInstallationAllowed(packageName)) {
			logger.debugf("[app] package [%s] is verified and installation allowed", packageName);
			kyoceraPolicyManager.allowInstallation(deviceAdmin, installId, 1);
		} else {
			logger.warningf("[app] package [%s] is verified and installation rejected", packageName);
			kyoceraPolicyManager.allowInstallation(deviceAdmin, installId, -1);
		}
	}
}
