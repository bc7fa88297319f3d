package net.quaritor.mobicontrol.device;

import javax.inject.Singleton;

/**
 * Phone form factor provider, marks the device as Phone-based.
 */
@Singleton
public class PhoneFormFactorProvider implements DeviceFormFactorProvider {
    @Override
    public DeviceFormFactor getFormFactor() {
        return DeviceFormFactor.Phone;
    }
}
