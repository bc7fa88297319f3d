/*
 * Maps the item's first argument to a format version by exact text match.
 */
package net.quaritor.mobicontrol.common.configuration2;

/**
 * Version of a kickoff item's format, named by the item's first argument.
 */
public enum Capability {
    UNKNOWN(""),
    VERSION_1("1");

    private final String code;

    Capability(final String code) {
        this.code = code;
    }

    /**
     * Any text that names no version, null included, gives UNKNOWN.
     */
    public static Capability from(final String code) {
        for (final Capability capability : values()) {
            // UNKNOWN is skipped, so it is only ever the fallback. "1" gives VERSION_1, while "
            // 1", "01" or null give UNKNOWN.
            if (capability != UNKNOWN && capability.code.equals(code)) {
                return capability;
            }
        }
        return UNKNOWN;
    }
}
