/*
 * Contract for applying and lifting a blacklist of packages, and for blocking one package that
 * turns up after the list was applied.
 */
package net.quaritor.mobicontrol.appcontrol;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the application blacklist of one container.
 */
public interface ApplicationBlackListManager {

    void applyBlacklist(@NotNull ApplicationList blacklist) throws ApplicationBlacklistManagerException;

    void removeBlacklist(@NotNull ApplicationList blacklist) throws ApplicationBlacklistManagerException;

    /**
     * Takes a single package name rather than a list, and fails with the same exception as the
     * list calls.
     */
    void blockNewlyAddedBlacklistedApplication(@NotNull String packageName) throws ApplicationBlacklistManagerException;
}
