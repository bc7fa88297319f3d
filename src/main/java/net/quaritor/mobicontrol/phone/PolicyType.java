/*
 * Maps the integer stored for a call-policy direction to a mode. fromInt is the only lookup and
 * returns null for any code other than 0, 1 or 2, so callers must handle null.
 */
package net.quaritor.mobicontrol.phone;

import org.jetbrains.annotations.Nullable;

/**
 * How a direction of the call policy treats its numbers, by the value stored for it: the listed
 * numbers are blocked (Deny), only they are allowed (Allow), or the other direction's mode applies
 * (Inherited).
 */
public enum PolicyType {
    Deny(0),
    Allow(1),
    Inherited(2);

    private final int value;

    PolicyType(final int value) {
        this.value = value;
    }

    /**
     * @return the type stored as the value, or null for an unknown value
     */
    @Nullable
    public static PolicyType fromInt(final int value) {
        // A linear scan over the three constants. fromInt(1) gives Allow, while fromInt(3) or
        // fromInt(-1) falls through to null.
        for (final PolicyType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
