package net.quaritor.mobicontrol.admin;

/**
 * Activates the agent's device admin without asking the user, through the device's MDM API.
 */
public interface MdmDeviceAdministrationManager {

    /**
     * Activates the agent's device admin; does nothing when it is active.
     *
     * @throws DeviceAdminException when the admin cannot be activated
     */
    void enableAdmin() throws DeviceAdminException;
}
