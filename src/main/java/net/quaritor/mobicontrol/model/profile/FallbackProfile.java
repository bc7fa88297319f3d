/*
 * Last-resort generic profile: it applies to every device and derives its models from the
 * DeviceModel that AndroidPlatform associates with the stored API level. The systemSigned argument
 * affects only the features, and each call builds fresh sets.
 */
package net.quaritor.mobicontrol.model.profile;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.device.AndroidPlatform;
import net.quaritor.mobicontrol.model.DeviceFeatures;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

/**
 * The profile of a device no vendor profile matches: the agent works through the device
 * administration API of its Android version.
 */
public class FallbackProfile implements VendorProfile {
    private final int apiLevel;
    private final String model;

    public FallbackProfile(final int apiLevel, @NotNull final String model) {
        this.apiLevel = apiLevel;
        this.model = model;
    }

    @NotNull
    @Override
    public Vendor getVendor() {
        return Vendor.GENERIC;
    }

    @Override
    public boolean isApplicable(final boolean systemSigned) {
        return true;
    }

    @NotNull
    @Override
    public DeviceFeatures getCapabilities(final boolean systemSigned) {
        // Silent device administration is granted exactly when the agent is system signed.
        return new DeviceFeatures(systemSigned);
    }

    @NotNull
    @Override
    public Set<DeviceModel> getSupportedModels(final boolean systemSigned) {
        // Returns the association's base chain. If the association were ENTERPRISE_40, this would
        // be GENERIC plus ENTERPRISE_22 through ENTERPRISE_40, with only ENTERPRISE_40 active.
        return AndroidPlatform.fromSdkVersion(apiLevel).getMdmAssociation().listSupportedMdms();
    }

    @NotNull
    @Override
    public Set<DeviceModel> getActiveModels(final boolean systemSigned) {
        return EnumSet.of(AndroidPlatform.fromSdkVersion(apiLevel).getMdmAssociation());
    }

    @NotNull
    @Override
    public String getDeviceInfo() {
        return model;
    }
}
