/*
 * Applies and lifts an application blacklist by disabling or re-enabling the launch of each listed
 * package through ApplicationControlManager. A single package can also be blocked as soon as it is
 * added. Failure handling differs between paths. Applying tries every package and reports all
 * failures together. Removing stops at the first failure and wraps its cause.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class DefaultApplicationBlackListManager implements ApplicationBlackListManager {
    private final ApplicationControlManager applicationControlManager;
    private final LogDispatcher logger;

    @Inject
    public DefaultApplicationBlackListManager(@NotNull final ApplicationControlManager applicationControlManager,
                                              @NotNull final LogDispatcher logger) {
        this.applicationControlManager = applicationControlManager;
        this.logger = logger;
    }

    @Override
    public void applyBlacklist(@NotNull final ApplicationList blacklist) throws ApplicationBlacklistManagerException {
        logger.debug("[DefaultApplicationBlackListManager][applyBlacklist] begin");

        // Collects failures so the loop keeps going; every listed package gets a disable attempt.
        final List<String> errorPackages = new ArrayList<String>();

        for (final String packageName : blacklist.getPackageNames()) {
            try {
                applicationControlManager.disableApplicationLaunch(packageName);
            } catch (ApplicationControlManagerException e) {
                // The name comes from the exception, not the loop variable.
                errorPackages.add(e.getPackageName());
            }
        }

        if (!errorPackages.isEmpty()) {
            // For example, packages a, b and c where b and c fail give "Failed to apply blacklist
            // for b,c"; the caught causes are not attached.
            throw new ApplicationBlacklistManagerException(String.format("Failed to apply blacklist for %s", StringUtils.join(errorPackages, ",")));
        }

        // Reached only when every package was disabled without error.
        logger.debug("[DefaultApplicationBlackListManager][applyBlacklist] end");
    }

    @Override
    public void removeBlacklist(@NotNull final ApplicationList blacklist) throws ApplicationBlacklistManagerException {
        logger.debug("[DefaultApplicationBlackListManager][removeBlacklist] begin");

        // The try encloses the whole loop, so the first failure aborts it and any later packages
        // stay disabled.
        try {
            for (final String packageName : blacklist.getPackageNames()) {
                applicationControlManager.enableApplicationLaunch(packageName);
            }
        } catch (ApplicationControlManagerException e) {
            throw new ApplicationBlacklistManagerException("Failed to remove blacklist", e);
        }

        logger.debug("[DefaultApplicationBlackListManager][removeBlacklist] end");
    }

    @Override
    public void blockNewlyAddedBlacklistedApplication(@NotNull final String packageName) throws ApplicationBlacklistManagerException {
        logger.debug("[DefaultApplicationBlackListManager][blockNewlyAddedBlacklistedApplication] begin");

        try {
            // Uses the same disable call as applyBlacklist, but for one package and with the cause
            // kept.
            applicationControlManager.disableApplicationLaunch(packageName);
        } catch (ApplicationControlManagerException e) {
            throw new ApplicationBlacklistManagerException(String.format("Failed to apply blacklist for %s", packageName), e);
        }

        logger.debug("[DefaultApplicationBlackListManager][blockNewlyAddedBlacklistedApplication] end");
    }

    public LogDispatcher getLogger() {
        return logger;
    }
}
