/*
 * Turns whitelist blocking and unblocking into launch-disable and launch-enable calls on the
 * injected ApplicationControlManager. The base class decides which packages to blacklist, and the
 * overridden getPackagesToBlacklist then filters that result. blockApplication and
 * unblockApplication act on one package each and wrap any ApplicationControlManagerException in an
 * ApplicationWhitelistManagerException, so callers only ever handle the whitelist exception type.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class KyoceraApplicationWhitelistManager extends BaseApplicationWhitelistManager {
    private final ApplicationControlManager applicationControlManager;

    @Inject
    public KyoceraApplicationWhitelistManager(
            @NotNull final Context context,
            @NotNull final ApplicationService applicationService,
            @NotNull final ApplicationControlManager applicationControlManager,
            @NotNull final ApplicationWhitelistSettingsStorage whitelistSettingsStorage,
            @NotNull final LogDispatcher logger) {
        super(whitelistSettingsStorage, logger, context, applicationService);
        this.applicationControlManager = applicationControlManager;
    }

    @Override
    protected Collection<String> getPackagesToBlacklist(ApplicationList enabledApplications) {
        // The result goes into a new list, so the removal below never changes the collection the
        // base class returned. ArrayList.remove drops only the first matching entry, so a second
        // copy of the same package name would remain.
        final Collection<String> packagesToBlacklist = new ArrayList<String>();
        packagesToBlacklist.addAll(super.getPackagesToBlacklist(enabledApplications));
        // Exclude MMS
        packagesToBlacklist.remove("com.android.mms");
        return packagesToBlacklist;
    }

    @Override
    protected void blockApplication(final String packageName) throws ApplicationWhitelistManagerException {
        getLogger().debugf("[KyoceraApplicationWhitelistManager][blockApplication] [%s]", packageName);
        try {
            applicationControlManager.disableApplicationLaunch(packageName);
        } catch (final ApplicationControlManagerException e) {
            // The package name goes into the message and the original exception is kept as the
            // cause, so the failure detail is not lost.
            throw new ApplicationWhitelistManagerException("Failed to block application " + packageName, e);
        }
    }

    @Override
    protected void unblockApplication(final String packageName) throws ApplicationWhitelistManagerException {
        getLogger().debugf("[KyoceraApplicationWhitelistManager][unblockApplication] [%s]", packageName);
        try {
            applicationControlManager.enableApplicationLaunch(packageName);
        } catch (final ApplicationControlManagerException e) {
            // This keeps the same wrapping as blockApplication, so both directions fail with one
            // exception type.
            throw new ApplicationWhitelistManagerException("Failed to unblock application " + packageName, e);
        }
    }
}
