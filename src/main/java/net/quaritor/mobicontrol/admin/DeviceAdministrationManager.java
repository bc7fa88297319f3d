package net.quaritor.mobicontrol.admin;

import android.content.Intent;

/**
 * The state of the agent's device admin and the ways to change it.
 */
public interface DeviceAdministrationManager {

    /**
     * @return true when the agent's device admin is active
     */
    boolean isAdminActive();

    /**
     * Removes the agent's device admin, when it is active.
     *
     * @throws DeviceAdminException when the admin cannot be removed
     */
    void disableAdmin() throws DeviceAdminException;

    /**
     * @return true when the device gives root access
     */
    boolean isDeviceRooted();

    /**
     * @return the intent that asks the user to activate the agent's device admin
     */
    Intent createAdminIntent();

    /**
     * @return true when the admin is to be activated without asking the user
     */
    boolean shouldActivateSilently();
}
