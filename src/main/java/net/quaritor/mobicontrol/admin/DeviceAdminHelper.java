/*
 * DeviceAdmin calls each method from its matching callback; deactivation runs later, posted to a
 * Handler.
 */
package net.quaritor.mobicontrol.admin;

/**
 * What the agent does on the callbacks of its device admin.
 */
public interface DeviceAdminHelper {

    void handleAdminActivation();

    void handleAdminDeactivation();

    void handleAdminDisableRequested();

    void handleAdminPasswordChanged();
}
