/*
 * Immutable pair of bounds. The constructor does not check that lower is at most upper, so the
 * bounds are stored as given.
 */
package net.quaritor.mobicontrol.hardware.signal;

/**
 * A range of signal readings, both ends included.
 */
public class SignalRange {
    private final int lower;
    private final int upper;

    public SignalRange(final int lower, final int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public int lower() {
        return lower;
    }

    public int upper() {
        return upper;
    }
}
