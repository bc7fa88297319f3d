/*
 * Maps a stored integer to one of the two list modes.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.base.Optional;

/**
 * How the PRCList package list is read: as apps to block or as the only apps allowed. The number is
 * the value stored under PRCList/Mode.
 */
public enum ProgramControlMode {
    Blacklist(0),
    Whitelist(1);

    private final int value;

    ProgramControlMode(final int value) {
        this.value = value;
    }

    /**
     * Linear search over the constants: 0 gives Blacklist, 1 gives Whitelist, and any other
     * number, such as 2, gives absent, which callers must handle.
     */
    public static Optional<ProgramControlMode> fromInt(final int value) {
        for (final ProgramControlMode mode : values()) {
            if (mode.value == value) {
                return Optional.of(mode);
            }
        }
        return Optional.absent();
    }
}
