package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.text.TextUtils;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * Device-agnostic implementation of the Application Installation Manager. All methods necessary to support Application Install and Uninstall for
 * MC Premium
 * 
 */
public abstract class BasePremiumManagedAppInstallationManager extends BaseManagedApplicationInstallationManager {

	/**
	 * Create New Instance of Managed Application Installation Manager base class for MC Premium
	 */
	protected BasePremiumManagedAppInstallationManager(
			@NotNull final Context context,
			@NotNull final ApplicationInstallationInfoManager installationInfoManager,
			@NotNull final ApplicationLockManager applicationLockManager,
			@NotNull final PackageFileHelper packageFileHelper,
			@NotNull final MessageBus messageBus,
			@NotNull final LogDispatcher logger) {
		super(context, installationInfoManager, applicationLockManager, packageFileHelper, messageBus, logger);
	}

	/**
	 * SD-card installs are refused when the subclass does not support them. The refusal is logged,
	 * a DEVICE_ERROR message is sent, and false is returned.
	 */
	@Override
	public boolean installApplication(final String fullPathFileName,
			final StorageType storageType) {
		boolean result = false;
		if (storageType.isSdCard() && !isSupportedSDCardInstallation()) {
			getLogger().errorf(
					"[%s][installApplication] Package installation for '%s' on external storage is not supported",
					getTag(), fullPathFileName);

			getMessageBus()
					.sendMessage(DsMessage.create(
                            getContext().getString(
                                    StringResourceIds.str_install_error_not_supported_external,
                                    fullPathFileName),
							SecurityEventType.DEVICE_ERROR));
		} else {
			result = handlePackageInstallInternal(fullPathFileName, storageType.isSdCard());
		}

		return result;
	}

	@Override
	public boolean uninstallApplication(final String packageName) {
		return handlePackageUninstallInternal(packageName);
	}

	@Override
	public boolean updateApplication(final String fullPathFileName) {
		return handlePackageUpdateInternal(fullPathFileName);
	}

	/**
	 * Install the package in device
	 * 
	 * @param fullPathName
	 *            full path to package file
	 */
	private boolean handlePackageInstallInternal(final String fullPathName,
			final boolean isExternalStorage) {
		boolean result = false;

		// The package name is needed before installing, because the completion receiver is
		// registered for that name.
		final String packageName = getPackageFileHelper().readPackageName(fullPathName);
		// A null or empty name aborts with false, before any receiver is registered or any install
		// is attempted.
		if (TextUtils.isEmpty(packageName)) {
			getLogger().errorf(
					"[%s][handlePackageInstallInternal] Failed parsing package name from '%s'", getTag(),
					fullPathName);
		} else {
			// register for package change events
			installPackageAddedCompletionCallback(packageName);

			// install the package
			result = doVendorPackageInstall(fullPathName, isExternalStorage);

		}
		return result;
	}

	/**
	 * Updates the package in the device.
	 * 
	 * @param fullPathName
	 *            full path to package file
	 */
	private boolean handlePackageUpdateInternal(final String fullPathName) {
		boolean result = false;

		final String packageName = getPackageFileHelper().readPackageName(fullPathName);

		// Same rule as install: an unreadable name returns false without touching the device.
		if (TextUtils.isEmpty(packageName)) {
			getLogger().errorf(
					"[%s][handlePackageUpdateInternal] Failed parsing package name from '%s'", getTag(),
					fullPathName);
		} else {
			// register for the package change event
			installPackageReplacedCompletionCallback(packageName);

			// update the package
			result = doVendorPackageUpdate(fullPathName);
		}
		return result;
	}

	/**
	 * Uninstall package from the device.
	 * 
	 * @param packageName
	 *            package to uninstall
	 */
	private boolean handlePackageUninstallInternal(final String packageName) {
		// register for the package change events
		installPackageRemovedCompletionCallback(packageName);

		// allow uninstallation of the application
		getApplicationLockManager().enableApplicationUninstallation(packageName);

		// The removal receiver is registered and uninstallation enabled before the vendor call, so
		// the REMOVED broadcast can be caught.
		return doVendorPackageUninstall(packageName);
	}

}
