/*
 * Contract that a vendor-specific profile fulfils: whether it applies, and which vendor, features,
 * supported and active models and device name it reports. Everything except the vendor and the
 * name may depend on whether the agent is platform signed. Its answers line up with the
 * constructor arguments of DetectedConfiguration.
 */
package net.quaritor.mobicontrol.model.profile;

import java.util.Set;

import net.quaritor.mobicontrol.model.DeviceFeatures;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

/**
 * Describes what the agent can do on the devices of one vendor.
 */
public interface VendorProfile {

    @NotNull
    Vendor getVendor();

    /**
     * @param systemSigned whether the agent is signed with the platform's key
     * @return true when the profile applies to this device
     */
    boolean isApplicable(boolean systemSigned);

    @NotNull
    DeviceFeatures getCapabilities(boolean systemSigned);

    @NotNull
    Set<DeviceModel> getSupportedModels(boolean systemSigned);

    @NotNull
    Set<DeviceModel> getActiveModels(boolean systemSigned);

    /**
     * @return the device's model name
     */
    @NotNull
    String getDeviceInfo();
}
