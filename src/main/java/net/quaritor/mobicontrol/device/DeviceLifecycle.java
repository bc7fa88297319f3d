/*
 * Contract for restarting or resetting the device; DeviceService calls both on its scheduler.
 */
package net.quaritor.mobicontrol.device;

public interface DeviceLifecycle {
    void restartDevice();

    void resetDevice();
}
