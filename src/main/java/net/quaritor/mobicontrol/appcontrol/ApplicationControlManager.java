/*
 * Contract for querying and toggling whether one package may be launched; the enable and disable
 * calls report failure by exception.
 */
package net.quaritor.mobicontrol.appcontrol;

import org.jetbrains.annotations.NotNull;

/**
 * Turns launching of an application on or off; the implementation is the one the device's
 * management API allows.
 */
public interface ApplicationControlManager {

    /**
     * Query only; unlike the two setters it declares no exception.
     */
    boolean isApplicationLaunchEnabled(@NotNull String packageName);

    void enableApplicationLaunch(@NotNull String packageName) throws ApplicationControlManagerException;

    void disableApplicationLaunch(@NotNull String packageName) throws ApplicationControlManagerException;
}
