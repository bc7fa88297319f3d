/*
 * Lists each management API with its vendor, display text and optional base model, forming
 * per-vendor chains such as GENERIC up to ENTERPRISE_41. listSupportedMdms follows the base links
 * from a model back to the start of its chain. Declaration order matters: EnumSets iterate by
 * ordinal, and DetectedConfiguration.getPrimaryModel picks the active model declared last.
 */
package net.quaritor.mobicontrol.model;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The device management APIs ("MDMs") the agent can work through. Each model belongs to a vendor
 * and, where it extends an older API of the same vendor, names that one as its base.
 */
public enum DeviceModel {
    /**
     * A base must be a constant declared above, because Java rejects a forward reference here.
     * That also keeps the chains free of cycles, so the walk in listSupportedMdms always ends.
     */
    GENERIC(Vendor.GENERIC, "Generic", null),
    COMPATIBILITY(Vendor.GENERIC, "Compatibility mode", null),
    ENTERPRISE_22(Vendor.GENERIC, "Android 2.2 device administration", GENERIC),
    ENTERPRISE_23(Vendor.GENERIC, "Android 2.3 device administration", ENTERPRISE_22),
    ENTERPRISE_30(Vendor.GENERIC, "Android 3.0 device administration", ENTERPRISE_23),
    ENTERPRISE_40(Vendor.GENERIC, "Android 4.0 device administration", ENTERPRISE_30),
    ENTERPRISE_41(Vendor.GENERIC, "Android 4.1 device administration", ENTERPRISE_40),
    SAMSUNG_MDM1(Vendor.SAMSUNG, "Samsung MDM 1", null),
    SAMSUNG_MDM2(Vendor.SAMSUNG, "Samsung MDM 2", SAMSUNG_MDM1),
    SAMSUNG_MDM21(Vendor.SAMSUNG, "Samsung MDM 2.1", SAMSUNG_MDM2),
    SAMSUNG_MDM3(Vendor.SAMSUNG, "Samsung MDM 3", SAMSUNG_MDM21),
    SAMSUNG_MDM4(Vendor.SAMSUNG, "Samsung MDM 4", SAMSUNG_MDM3),
    SAMSUNG_MDM401(Vendor.SAMSUNG, "Samsung MDM 4.0.1", SAMSUNG_MDM4),
    SAMSUNG_MDM5(Vendor.SAMSUNG, "Samsung MDM 5", SAMSUNG_MDM401),
    SAMSUNG_KNOX1(Vendor.SAMSUNG, "Samsung KNOX 1", null),
    SAMSUNG_KNOX2(Vendor.SAMSUNG, "Samsung KNOX 2", SAMSUNG_KNOX1),
    SAMSUNG_ELM(Vendor.SAMSUNG, "Samsung ELM", null),
    LG_MDM1(Vendor.LG, "LG MDM 1", null),
    LG_MDM2(Vendor.LG, "LG MDM 2", LG_MDM1),
    LG_MDM31(Vendor.LG, "LG MDM 3.1", LG_MDM2),
    MOTOROLA_MX134(Vendor.MOTOROLA, "Motorola MX 1.3.4", null),
    MOTOROLA_MX321(Vendor.MOTOROLA, "Motorola MX 3.2.1", MOTOROLA_MX134),
    AMAZON_MDM1(Vendor.AMAZON, "Amazon MDM 1", null),
    HONEYWELL_MDM0(Vendor.HONEYWELL, "Honeywell", null);

    private final Vendor vendor;
    private final String description;
    /**
     * Null marks the first API of a chain; GENERIC, COMPATIBILITY, SAMSUNG_ELM and each vendor's
     * oldest model have no base.
     */
    private final DeviceModel base;

    DeviceModel(@NotNull final Vendor vendor, @NotNull final String description, @Nullable final DeviceModel base) {
        this.vendor = vendor;
        this.description = description;
        this.base = base;
    }

    @NotNull
    public Vendor getVendor() {
        return vendor;
    }

    @NotNull
    public String getDescription() {
        return description;
    }

    /**
     * @return this model and the older models it extends
     */
    @NotNull
    public Set<DeviceModel> listSupportedMdms() {
        final Set<DeviceModel> models = EnumSet.noneOf(DeviceModel.class);
        // The walk stops at a model whose base is null. ENTERPRISE_23 yields {GENERIC,
        // ENTERPRISE_22, ENTERPRISE_23}, while COMPATIBILITY and SAMSUNG_ELM yield only
        // themselves.
        for (DeviceModel model = this; model != null; model = model.base) {
            models.add(model);
        }
        return models;
    }
}
