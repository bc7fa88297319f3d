package net.quaritor.mobicontrol.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.util.EnumUtils;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;

/**
 * OEM platforms which OEM agent has special support for.
 */
public enum Vendor {
    GENERIC("generic", Collections.<String>emptySet(), false),
    SAMSUNG("samsung", ImmutableSet.of("samsung"), false),
    HONEYWELL("honeywell", ImmutableSet.of("Honeywell, Inc.","Honeywell","elrono"), true),
    LG("", ImmutableSet.of(""), false),
    LENOVO("lenovo", ImmutableSet.of("lenovo"), false),
    MOTOROLA("motorola", ImmutableSet.of("Motorola Solutions","gigabyte"), true),
    CASIO("casio", ImmutableSet.of("casio","casio computer co., ltd."), false),
    ACER("acer", ImmutableSet.of("acer"), false),
    GETAC("getac", ImmutableSet.of("Pegatron","Getac"), true),
    PIDION("pidion", ImmutableSet.of("Bluebird Soft Inc."), true),
    PANASONIC("panasonic",ImmutableSet.of("casio"), true),
    DRS("", ImmutableSet.of(""), true),
    AMAZON("amazon", ImmutableSet.of("amazon"), true),
    UROVO("urovo", ImmutableSet.of("urovo"), false),
    BQ("", ImmutableSet.of(""), false),
    KYOCERA("kyocera", ImmutableSet.of("kyocera"), false),
    SONY("sony", ImmutableSet.of("sony"), false),
    Matsunichi("MATSUNICHI", ImmutableSet.of("Matsunichi"), false);

    private final String name;
    private final Set<String> manufacturerNames;
    private final boolean silentDeviceAdminFlag;

    Vendor(String name, Set<String> manufacturerNames, boolean silentDeviceAdminFlag) {
        this.name = name;
        this.manufacturerNames = manufacturerNames;
        this.silentDeviceAdminFlag = silentDeviceAdminFlag;
    }

    /**
     * Parses vendor from String.
     *
     * @param value vendor name
     * @return {@code Optional.of(Vendor)} if value matches any vendor,
     *         {@code Optional.absent()} otherwise
     */
    @NotNull
    public static Optional<Vendor> forName(@Nullable String value) {
        return EnumUtils.parseEnum(Vendor.class, value);
    }

    public String getName() {
        return this.name;
    }

    public boolean isSilentDeviceAdmin() {
        return this.silentDeviceAdminFlag;
    }

    /**
     * Returns true if the given manufacturer is manufacturer of this OEM
     * family (compared ignoring case)
     *
     * @param manufacturerName name of manufacturer of device
     * @return true if this OEM family is manufactured by specified device manufacturer
     */
    public boolean isManufacturerOf(String manufacturerName) {
        return FluentIterable.from(this.manufacturerNames).anyMatch(new ManufacturerNameMatcher(this, manufacturerName));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Vendor{");
        sb.append("name='").append(name).append('\'');
        sb.append(", manufacturerNames=").append(manufacturerNames);
        sb.append(", silentDeviceAdminFlag=").append(silentDeviceAdminFlag);
        sb.append('}');
        return sb.toString();
    }
}
