package net.quaritor.mobicontrol.device;

import javax.inject.Singleton;

/**
 * Tablet form factor provider, marks the device as Tablet-based.
 */
@Singleton
public class TabletFormFactorProvider implements DeviceFormFactorProvider {
    @Override
    public DeviceFormFactor getFormFactor() {
        return DeviceFormFactor.Tablet;
    }
}
