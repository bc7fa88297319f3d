/*
 * Lists the kickoff types, each with a numeric code, a priority, the vendors that need device
 * admin for it, and long-running and grouping flags. Every shorter constructor chains to the
 * five-argument one; where a value is not given, it fills in an empty vendor set, false for
 * long-running and true for grouping. from(code) maps a code back to a constant, and the getters
 * return the stored values.
 */
package net.quaritor.mobicontrol.common.configuration2;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import net.quaritor.mobicontrol.model.Vendor;

public enum KickoffType {
    UNKNOWN(-1, -1),
    DEVICE_ADMIN(9000, 0),
    WIFI802d_MOTOROLA(30, 20),
    WIFI_ON_OFF(14, 21),
    WIFI(26, 22, ImmutableSet.of(Vendor.SAMSUNG, Vendor.LG)),
    APN(28, 30, ImmutableSet.of(Vendor.SAMSUNG)),
    NETWORK_CONNECTION(9001, 40),
    TIME_ZONE(31, 70, ImmutableSet.of(Vendor.SAMSUNG, Vendor.LG, Vendor.MOTOROLA)),
    TIME_SYNCHRONIZATION(32, 71, ImmutableSet.of(Vendor.SAMSUNG, Vendor.LG, Vendor.MOTOROLA)),
    STATIC_TIME(33, 1, ImmutableSet.of(Vendor.SAMSUNG, Vendor.LG, Vendor.MOTOROLA)),
    /**
     * RESOURCE_DOWNLOAD is the only constant built with grouping false; the three-argument boolean
     * constructor used by its neighbours sets grouping to true.
     */
    RESOURCE_DOWNLOAD(29, 80, true, false),
    ENROLLMENT_RESOURCE_DOWNLOAD(34, 81, true),
    /**
     * Built at class initialization from every Vendor except GENERIC, so a Vendor constant added
     * later joins this set with no change here.
     */
    RESOURCE_INSTALL_APK(9002, 82, ofWithout(Vendor.values(), Vendor.GENERIC)),
    AGENT_ENROLLMENT(27, 90),
    AGENT_DOWNLOADING(9003, 91, true),
    AGENT_INSTALLING(9004, 92),
    AGENT_START(9005, 93);

    private final int code;
    private final int priority;
    private final Set<Vendor> requiringDeviceAdmin;
    private final boolean longRunning;
    private final boolean grouping;


    KickoffType(final int code, final int priority, final boolean longRunning) {
        this(code, priority, Collections.<Vendor>emptySet(), longRunning, true);
    }

    KickoffType(final int code, final int priority, final boolean longRunning, final boolean grouping) {
        this(code, priority, Collections.<Vendor>emptySet(), longRunning, grouping);
    }

    KickoffType(final int code, final int priority, final Set<Vendor> vendors) {
        this(code, priority, vendors, false, true);
    }

    KickoffType(final int code, final int priority, final Set<Vendor> requiringDeviceAdmin, final boolean longRunning,
                final boolean grouping) {
        this.code = code;
        this.priority = priority;
        this.requiringDeviceAdmin = requiringDeviceAdmin;
        this.longRunning = longRunning;
        this.grouping = grouping;
    }

    KickoffType(final int code, final int priority) {
        this(code, priority, Collections.<Vendor>emptySet());
    }

    /**
     * Scans values() in declaration order; the declared codes are all distinct, so at most one
     * constant matches. An unmatched code such as 5 returns UNKNOWN, and so does -1, which is
     * UNKNOWN's own code.
     */
    public static KickoffType from(int code) {
        for (final KickoffType kickoffType : values()) {
            if (kickoffType.getCode() == code) {
                return kickoffType;
            }
        }

        return UNKNOWN;
    }

    private static Set<Vendor> ofWithout(final Vendor[] vendors, final Vendor... withoutVendors) {
        final Collection<Vendor> list = Lists.newArrayList(vendors);
        list.removeAll(Arrays.asList(withoutVendors));

        return ImmutableSet.copyOf(list);
    }

    public int getCode() {
        return code;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isLongRunning() {
        return longRunning;
    }

    public boolean isGrouping() {
        return grouping;
    }

    /**
     * Returns false for every type built with the empty default set, whatever vendor is passed;
     * for TIME_ZONE it returns true only for SAMSUNG, LG and MOTOROLA.
     */
    public boolean isDeviceAdminNeeded(final Vendor vendor) {
        return requiringDeviceAdmin.contains(vendor);
    }
}
