/*
 * Holds two integer codes, 901 and 909, in a class that cannot be instantiated.
 */
package net.quaritor;

public final class DeviceErrorCodes {
    public static final int VALUE_901 = 901;
    public static final int VALUE_909 = 909;

    private DeviceErrorCodes() {
    }
}
