/*
 * Maps each licence state to the fixed int that the licence storage keeps. of() turns a stored int
 * back into a state by scanning values(), so each new constant needs a value that no other
 * constant uses.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.common.base.Optional;

/**
 * State of a feature licence as the licence storage keeps it and the snapshot reports it. The
 * values are stored and reported, so they must not change; 0 stands for "no state".
 */
public enum LicenseState {
    PENDING_ACTIVATION(1),
    ACTIVE(2),
    DEACTIVATED(3),
    ACTIVATING_ERROR_UNEXPECTED_ERROR(4),
    ACTIVATING_ERROR_INVALID_ACTIVATION_KEY(5),
    ACTIVATING_ERROR_LICENSE_EXPIRED(6),
    ACTIVATING_ERROR_LICENSE_CHECK_FAILURE(7),
    ACTIVATING_UNKNOWN_ERROR(8);

    private final int value;

    LicenseState(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the state of the stored value, absent for 0 or any value that names no state
     */
    public static Optional<LicenseState> of(final int value) {
        // This is a linear scan over the constants and the first match wins, so a duplicated value
        // would always resolve to the earlier constant.
        for (final LicenseState state : values()) {
            if (state.value == value) {
                return Optional.of(state);
            }
        }
        return Optional.absent();
    }
}
