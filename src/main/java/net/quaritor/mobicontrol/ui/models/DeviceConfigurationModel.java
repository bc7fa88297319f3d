/*
 * Getter-only contract for the device details screen: strings for hardware, OS, name and agent
 * facts, and boolean flags for configuration, unenrollment and admin state.
 */
package net.quaritor.mobicontrol.ui.models;

/**
 * What the device details screen shows about the device and the agent.
 */
public interface DeviceConfigurationModel {
    String getIpAddress();

    String getManufacturer();

    String getModel();

    String getOsVersion();

    String getDeviceName();

    boolean isConfigured();

    boolean isUnenrollBlocked();

    boolean isAdminActive();

    String getConfigurationDetailsSimple();

    String getConfigurationDetails();

    String getAgentVersion();
}
