package net.quaritor.mobicontrol.device;

/**
 * Interface for getting SKU specific information
 */
public interface DeviceFormFactorProvider {

    /**
     * Gets UI SKU we are working with. Could be Tablet or Phone form factor.
     * @return {@link net.quaritor.mobicontrol.device.DeviceFormFactor} instance
     */
    DeviceFormFactor getFormFactor();
}
