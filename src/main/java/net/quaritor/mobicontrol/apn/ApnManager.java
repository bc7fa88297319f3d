package net.quaritor.mobicontrol.apn;

/**
 * Manages the process of installation and removal of APNs.
 */
public interface ApnManager {

    /**
     * Add a new APN to the system
     *
     * @param settings An object that represents the APN settings
     * @return The ID of the added APN configuration if successfully applied; an error code otherwise
     * @throws ApnException if an unexpected error occurs
     */
    long addApn(ApnSettings2 settings) throws ApnException;

    /**
     * Removes APN configuration from the system
     *
     * @param guid ID of the APN to remove
     * @throws ApnException if an unexpected error occurs
     */
    void removeApn(long guid) throws ApnException;

    /**
     * Check whether the APN configuration exists in the system
     *
     * @param guid ID of the APN to check
     * @return <code>true</code> if APN configuration exists, <code>false</code> otherwise
     */
    boolean hasApn(long guid);
}
