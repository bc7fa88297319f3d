/*
 * Wraps the default blacklist manager. Apply and remove first run the default manager, then add or
 * remove each permission and each signature in the list through ApplicationPolicy. A false result
 * for one entry is logged and the loop goes on. A SecurityException stops processing and is
 * rethrown as ApplicationBlacklistManagerException; entries handled before it, and the default
 * manager's changes, are left in place. Blocking a newly added package is left to the default
 * manager.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class SamsungMdmV3ApplicationBlackListManager implements ApplicationBlackListManager {

    /**
     * Declared as the interface, but the constructor only accepts
     * DefaultApplicationBlackListManager, so Guice injects that concrete class.
     */
    @NotNull
    private final ApplicationBlackListManager defaultApplicationBlackListManager;

    @NotNull
    private final ApplicationPolicy applicationPolicy;

    @NotNull
    private final LogDispatcher logger;


    @Inject
    public SamsungMdmV3ApplicationBlackListManager(@NotNull final DefaultApplicationBlackListManager defaultApplicationBlackListManager,
                                                   @NotNull final ApplicationPolicy applicationPolicy,
                                                   @NotNull final LogDispatcher logger) {
        this.defaultApplicationBlackListManager = defaultApplicationBlackListManager;
        this.applicationPolicy = applicationPolicy;
        this.logger = logger;
    }

    @Override
    public void applyBlacklist(@NotNull final ApplicationList blacklist) throws ApplicationBlacklistManagerException {
        logger.debug("[SamsungMdmV3ApplicationBlackListManager][applyBlacklist] begin");
        // Runs first; if it throws, no permission or signature entry is sent to the policy.
        defaultApplicationBlackListManager.applyBlacklist(blacklist);
        // The try wraps the whole permission loop, so the first SecurityException ends it and the
        // signature loop never runs.
        try {
            for (String permission : blacklist.getPermissions()) {
                // Example: permissions [A, B] where the policy returns true for A and false for B.
                // A is logged as added, B is logged as an error, and processing moves on to the
                // signatures.
                if (applicationPolicy.addAppPermissionToBlackList(permission)) {
                    logger.debugf("[SamsungMdmV3ApplicationBlackListManager][applyBlacklist] added permission[%s]", permission);
                } else {
                    logger.errorf("[SamsungMdmV3ApplicationBlackListManager][applyBlacklist] failed to add permission[%s] to blacklist", permission);
                }
            }
        } catch (SecurityException e) {
            throw new ApplicationBlacklistManagerException("Failed to apply blacklist", e);
        }
        for (String signature : blacklist.getSignatures()) {
            // Here the try sits inside the loop, but it rethrows at once, so the first
            // SecurityException still ends the signature loop.
            try {
                if (applicationPolicy.addAppSignatureToBlackList(signature)) {
                    logger.debugf("[SamsungMdmV3ApplicationBlackListManager][applyBlacklist] added signature[%s]", signature);
                } else {
                    logger.errorf("[SamsungMdmV3ApplicationBlackListManager][applyBlacklist] failed to add signature[%s] to blacklist", signature);
                }
            } catch (SecurityException e) {
                throw new ApplicationBlacklistManagerException("Failed to apply blacklist", e);
            }
        }
        logger.debug("[SamsungMdmV3ApplicationBlackListManager][applyBlacklist] end");
    }

    @Override
    public void removeBlacklist(@NotNull ApplicationList blacklist) throws ApplicationBlacklistManagerException {
        logger.debug("[SamsungMdmV3ApplicationBlackListManager][removeBlacklist] begin");
        // Removal follows the same order as apply: default manager first, then permissions, then
        // signatures.
        defaultApplicationBlackListManager.removeBlacklist(blacklist);

        try {
            for (String permission : blacklist.getPermissions()) {
                // Only the false case is logged; successful removals produce no log line.
                if (!applicationPolicy.removeAppPermissionFromBlackList(permission)) {
                    logger.errorf("[SamsungMdmV3ApplicationBlackListManager][removeBlacklist] failed to add permission[%s] to blacklist", permission);
                }
            }
        } catch (SecurityException e) {
            throw new ApplicationBlacklistManagerException("Failed to apply blacklist", e);
        }
        for (String signature : blacklist.getSignatures()) {
            try {
                if (!applicationPolicy.removeAppSignatureFromBlackList(signature)) {
                    logger.errorf("[SamsungMdmV3ApplicationBlackListManager][removeBlacklist] failed to add signature[%s] to blacklist", signature);
                }
            } catch (SecurityException e) {
                throw new ApplicationBlacklistManagerException("Failed to apply blacklist", e);
            }
        }
        logger.debug("[SamsungMdmV3ApplicationBlackListManager][removeBlacklist] end");
    }

    @Override
    public void blockNewlyAddedBlacklistedApplication(@NotNull String packageName) throws ApplicationBlacklistManagerException {
        // No policy-level step here; only the default manager acts.
        defaultApplicationBlackListManager.blockNewlyAddedBlacklistedApplication(packageName);
    }

}
