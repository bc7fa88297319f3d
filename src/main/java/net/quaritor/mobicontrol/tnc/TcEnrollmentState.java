/*
 * Each state carries an explicit number for storage, and fromIntOrDefault maps a stored number
 * back to its state.
 */
package net.quaritor.mobicontrol.tnc;

/**
 * Where the agent stands with the T&C: before the server told its status, or pending, accepted or
 * rejected during the first enrollment or after it. The int value is what the settings keep.
 */
public enum TcEnrollmentState {
    BEFORE_TC_STATUS_KNOWN(0),
    FIRST_ENROLLMENT_TC_PENDING(1),
    FIRST_ENROLLMENT_TC_ACCEPTED(2),
    FIRST_ENROLLMENT_TC_REJECTED(3),
    POST_ENROLLMENT_TC_PENDING(4),
    POST_ENROLLMENT_TC_ACCEPTED(5),
    POST_ENROLLMENT_TC_REJECTED(6);

    /**
     * This number is kept apart from ordinal(), so reordering the constants leaves stored values
     * naming the same state.
     */
    private final int intValue;

    TcEnrollmentState(final int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * The state stored as the given value, or the default when no state has it.
     */
    public static TcEnrollmentState fromIntOrDefault(final int value, final TcEnrollmentState defaultState) {
        // Linear search over the seven constants. A value outside 0 to 6, such as 9 read from
        // damaged settings, falls through to defaultState, which may itself be null if the caller
        // passes null.
        for (TcEnrollmentState state : values()) {
            if (state.intValue == value) {
                return state;
            }
        }
        return defaultState;
    }
}
