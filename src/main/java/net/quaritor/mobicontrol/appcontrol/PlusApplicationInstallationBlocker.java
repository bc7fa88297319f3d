/*
 * Reacts to the package-installed broadcast by reading the installed package name from the message
 * extras and checking it against the application list stored for the empty container id. In
 * whitelist mode a package missing from the list is uninstalled, and in blacklist mode a package
 * on the list is uninstalled; any other mode leaves it installed. Uninstall failures propagate as
 * ApplicationServiceException.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class PlusApplicationInstallationBlocker {
	private final ApplicationControlSettingsStorage settings;
	private final ApplicationInstallationService applicationInstallationService;

	@Inject
	public PlusApplicationInstallationBlocker(@NotNull final ApplicationControlSettingsStorage settings, @NotNull final ApplicationInstallationService applicationInstallationService) {
		this.settings = settings;
		this.applicationInstallationService = applicationInstallationService;
	}

	@Subscribe(value = @ActionFilter(action = "net.quaritor.mobicontrol.PACKAGE_INSTALLED", category = ""))
	public void blockInstallation(final Message2 message) throws ApplicationServiceException {
		// The name comes from the "package" extra; if that extra is absent, the resulting null is
		// passed on to the list lookup unchanged.
		final String packageName = message.getExtras().getString("package");
		final ApplicationList list = settings.getContainerSettings(ContainerId.empty());
		if (list.isSameMode(ProgramControlMode.Whitelist)) {
			blockNotWhitelisted(packageName, list);
		} else if (list.isSameMode(ProgramControlMode.Blacklist)) {
			blockBlacklisted(packageName, list);
		}
	}

	private void blockNotWhitelisted(final String installedApplicationPackageName, final ApplicationList whitelist) throws ApplicationServiceException {
		// Example: with a whitelist of [a, b], installing c triggers an uninstall, while
		// installing a does nothing.
		if (!whitelist.containsPackageName(installedApplicationPackageName)) {
			applicationInstallationService.uninstallApplication(installedApplicationPackageName);
		}
	}

	private void blockBlacklisted(final String installedApplicationPackageName, final ApplicationList whitelist) throws ApplicationServiceException {
		if (whitelist.containsPackageName(installedApplicationPackageName)) {
			applicationInstallationService.uninstallApplication(installedApplicationPackageName);
		}
	}
}
