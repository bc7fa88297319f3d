/*
 * Contract for installing, updating and uninstalling packages, each reporting success as a boolean
 * rather than by exception.
 */
package net.quaritor.mobicontrol.appcontrol;

/**
 * Installs, updates and removes applications through the device's installation API.
 */
public interface ApplicationInstallationManager {

    boolean installApplication(String packageFilePath, StorageType storageType);

    boolean updateApplication(String packageFilePath);

    boolean uninstallApplication(String packageName);

    boolean isApplicationInstalled(String packageName);
}
