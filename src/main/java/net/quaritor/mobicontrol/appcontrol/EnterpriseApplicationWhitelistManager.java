/*
 * Supplies the block and unblock hooks of BaseApplicationWhitelistManager by disabling or enabling
 * the package's launch through the injected ApplicationControlManager. Settings storage, logger,
 * context and application service all go to the base class. A control-manager failure is rethrown
 * as ApplicationWhitelistManagerException naming the package, so the hooks raise a single
 * exception type.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class EnterpriseApplicationWhitelistManager extends BaseApplicationWhitelistManager {

	/**
	 * Which launch-blocking mechanism applies depends on the binding: the enterprise module binds
	 * PlusApplicationControlManager, and the generic module binds
	 * GenericApplicationControlManager.
	 */
	private final ApplicationControlManager applicationControlManager;

	/**
	 * Instantiates application whitelist feature manager.
	 * 
	 * @param context
	 *            Android context.
	 * @param applicationService
	 *            Application service.
	 * @param applicationControlManager
	 *            Application control manager.
	 * @param applicationWhitelistSettingsStorage
	 *            Settings storage.
	 * @param logger
	 *            Logging instance.
	 */
	@Inject
	public EnterpriseApplicationWhitelistManager(
			@NotNull Context context,
			@NotNull ApplicationService applicationService,
			@NotNull ApplicationControlManager applicationControlManager,
			@NotNull ApplicationWhitelistSettingsStorage applicationWhitelistSettingsStorage,
			@NotNull LogDispatcher logger) {
		super(applicationWhitelistSettingsStorage, logger, context, applicationService);
		this.applicationControlManager = applicationControlManager;
	}

	@Override
	protected void blockApplication(final String packageName) throws ApplicationWhitelistManagerException {
		// getClass() puts the runtime class name in the log, so a subclass logs under its own
		// name.
		getLogger().debugf("[%s][blockApplication] - begin - packageName: %s", getClass().getName(), packageName);

		try {
			applicationControlManager.disableApplicationLaunch(packageName);
		} catch (ApplicationControlManagerException e) {
			throw new ApplicationWhitelistManagerException("Failed to block application " + packageName, e);
		}
		// Reached only when the call succeeded; a failure leaves through the exception above.
		getLogger().debugf("[%s][blockApplication] - end", getClass().getName());
	}

	@Override
	protected void unblockApplication(final String packageName) throws ApplicationWhitelistManagerException {
		getLogger().debugf("[%s][unblockApplication] - begin - packageName: %s", getClass().getName(), packageName);

		try {
			applicationControlManager.enableApplicationLaunch(packageName);
		} catch (ApplicationControlManagerException e) {
			throw new ApplicationWhitelistManagerException("Failed to unblock application " + packageName, e);
		}
		getLogger().debugf("[%s][unblockApplication] - end", getClass().getName());
	}
}
