/*
 * Device part of an activation reply, filled from JSON by field name.
 */
package net.quaritor.mobicontrol.sotiservices;

@SuppressWarnings("PMD.DontUseFloatTypeForLoopIndices")
public class DeviceInfo {
    public int number;
    public String deviceId;
}
