/*
 * Wraps the build's manufacturer string, turning null into an empty name, and maps it to the first
 * Vendor in declaration order that claims it.
 */
package net.quaritor.mobicontrol.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The device's manufacturer as the build reports it.
 */
public final class Manufacturer {
    private final String name;

    private Manufacturer(@NotNull final String name) {
        this.name = name;
    }

    @NotNull
    public static Manufacturer forName(@Nullable final String name) {
        return new Manufacturer(name == null ? "" : name);
    }

    /**
     * @return the vendor that makes devices of this manufacturer, or {@link Vendor#GENERIC}
     */
    @NotNull
    public Vendor getVendor() {
        for (final Vendor vendor : Vendor.values()) {
            // An empty name never consults any vendor and falls through to GENERIC. Otherwise,
            // when two Vendor constants claim the same name, the one declared first wins.
            if (!name.isEmpty() && vendor.isManufacturerOf(name)) {
                return vendor;
            }
        }
        return Vendor.GENERIC;
    }

    @Override
    public String toString() {
        return name;
    }
}
