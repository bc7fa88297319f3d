package net.quaritor.mobicontrol.admin;

/**
 * Tells the user that the agent's device admin is to be activated.
 */
public interface AdminNotificationManager {

    /**
     * Asks the user to activate the device admin.
     */
    void addNotification();

    /**
     * Withdraws the request, once the admin is active.
     */
    void removeNotification();
}
