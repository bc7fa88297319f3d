/*
 * Holds the outcome of device detection as an immutable value: vendor, API level, signature,
 * features, manufacturer and two sets of device models. Both model sets are copied into
 * unmodifiable EnumSets, so they iterate in DeviceModel declaration order, and that order decides
 * getPrimaryModel. getVendors merges the detected vendor, the manufacturer's vendor and the vendor
 * of each active model. createConfiguration derives a copy that differs only in its active models.
 */
package net.quaritor.mobicontrol.model;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What was found out about the device: its vendor, API level and signature, and the device models
 * (MDM APIs) it supports and the agent works through.
 */
public class DetectedConfiguration {
    private final Vendor vendor;
    private final int apiLevel;
    private final boolean systemSigned;
    private final DeviceFeatures deviceFeatures;
    private final Manufacturer manufacturer;
    private final Set<DeviceModel> supportedModels;
    private final Set<DeviceModel> activeModels;
    private final String deviceInfo;

    public DetectedConfiguration(@NotNull final Vendor vendor, final int apiLevel, final boolean systemSigned,
                                 @NotNull final DeviceFeatures deviceFeatures, @NotNull final Manufacturer manufacturer,
                                 @NotNull final Set<DeviceModel> supportedModels, @NotNull final Set<DeviceModel> activeModels,
                                 @NotNull final String deviceInfo) {
        this.vendor = vendor;
        this.apiLevel = apiLevel;
        this.systemSigned = systemSigned;
        this.deviceFeatures = deviceFeatures;
        this.manufacturer = manufacturer;
        // Copying detaches the sets from the caller's collections, so later changes to the
        // arguments do not show here.
        this.supportedModels = copy(supportedModels);
        this.activeModels = copy(activeModels);
        this.deviceInfo = deviceInfo;
    }

    private static Set<DeviceModel> copy(final Set<DeviceModel> models) {
        // An EnumSet keeps ordinal order and throws NullPointerException if the source set holds a
        // null element; an empty source gives an empty set.
        final Set<DeviceModel> copy = EnumSet.noneOf(DeviceModel.class);
        copy.addAll(models);
        return Collections.unmodifiableSet(copy);
    }

    @NotNull
    /**
     * @return the message the enrollment screen shows when the device runs in compatibility mode
     */
    public int getCompatibilityMessageId() {
        return net.quaritor.mobicontrol.R.string.compatibility_mode_message;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    /**
     * @return true when the agent is signed with the platform's key
     */
    public boolean isSystemSigned() {
        return systemSigned;
    }

    /**
     * @return true when the agent is a vendor's build signed with that vendor's platform key
     */
    public boolean isVendorSigned() {
        // A GENERIC vendor with a platform signature counts as system signed but not as vendor
        // signed.
        return systemSigned && vendor != Vendor.GENERIC;
    }

    @NotNull
    public DeviceFeatures getDeviceFeatures() {
        return deviceFeatures;
    }

    /**
     * @return the device models the agent may be switched to
     */
    @NotNull
    public Set<DeviceModel> getSupportedModels() {
        return supportedModels;
    }

    /**
     * @return the active device models, the ones the agent works through
     */
    @NotNull
    public Set<DeviceModel> getDeviceModels() {
        return activeModels;
    }

    /**
     * @return the newest active device model, or {@link DeviceModel#GENERIC} when none is active
     */
    @NotNull
    public DeviceModel getPrimaryModel() {
        // Starting from GENERIC covers the empty case. Each pass overwrites primary, so the model
        // with the highest ordinal is kept. For example, active models {ENTERPRISE_41,
        // SAMSUNG_MDM5} give SAMSUNG_MDM5, because the Samsung constants are declared later.
        DeviceModel primary = DeviceModel.GENERIC;
        for (final DeviceModel model : activeModels) {
            primary = model;
        }
        return primary;
    }

    public boolean contains(@NotNull final DeviceModel model) {
        return activeModels.contains(model);
    }

    /**
     * @return the vendors whose modules fit: the detected vendor, the manufacturer's and those of
     *         the active models
     */
    @NotNull
    public Set<Vendor> getVendors() {
        // EnumSet.of accepts the same vendor twice, so a manufacturer that maps to the detected
        // vendor adds nothing. Every call builds a new mutable set.
        final Set<Vendor> vendors = EnumSet.of(vendor, manufacturer.getVendor());
        for (final DeviceModel model : activeModels) {
            vendors.add(model.getVendor());
        }
        return vendors;
    }

    /**
     * @return this configuration with the given model as the only active one
     */
    @NotNull
    public DetectedConfiguration createConfiguration(@NotNull final DeviceModel model) {
        return createConfiguration(EnumSet.of(model));
    }

    /**
     * @return this configuration with the given active models
     */
    @NotNull
    public DetectedConfiguration createConfiguration(@NotNull final Set<DeviceModel> models) {
        // The supported models and all other fields carry over. Passing an empty set yields a
        // configuration whose primary model is GENERIC.
        return new DetectedConfiguration(vendor, apiLevel, systemSigned, deviceFeatures, manufacturer, supportedModels, models, deviceInfo);
    }

    @Override
    public String toString() {
        return "DetectedConfiguration{device=" + deviceInfo + ", vendor=" + vendor.getName() + ", apiLevel=" + apiLevel + ", systemSigned=" + systemSigned
                + ", manufacturer=" + manufacturer + ", activeModels=" + activeModels + ", supportedModels=" + supportedModels + '}';
    }
}
