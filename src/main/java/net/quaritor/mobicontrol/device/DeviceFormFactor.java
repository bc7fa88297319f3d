/*
 * The two UI form factors a device can be treated as: phone or tablet.
 */
package net.quaritor.mobicontrol.device;

public enum DeviceFormFactor {
    Phone,
    Tablet
}
