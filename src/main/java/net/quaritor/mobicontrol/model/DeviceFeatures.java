/*
 * Immutable set of extra device powers; FallbackProfile sets the silent device administrator flag
 * exactly when the agent is system signed.
 */
package net.quaritor.mobicontrol.model;

/**
 * What the agent may do on the device beyond the public APIs.
 */
public final class DeviceFeatures {
    private final boolean silentDeviceAdmin;

    public DeviceFeatures(final boolean silentDeviceAdmin) {
        this.silentDeviceAdmin = silentDeviceAdmin;
    }

    /**
     * @return true when the agent can make itself device administrator without asking the user
     */
    public boolean isSilentDeviceAdmin() {
        return silentDeviceAdmin;
    }
}
