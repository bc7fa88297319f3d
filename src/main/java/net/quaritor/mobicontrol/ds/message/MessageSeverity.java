/*
 * Maps the three severities to the numbers 0, 1 and 2 sent to the server, and maps numbers back to
 * severities.
 */
package net.quaritor.mobicontrol.ds.message;

/**
 * Severity of a message for the server; its number travels in the notification.
 */
public enum MessageSeverity {
    INFO(0),
    WARN(1),
    ERROR(2);

    private final int value;

    MessageSeverity(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * An unknown number gives INFO.
     */
    public static MessageSeverity fromInt(int value) {
        // A linear search over the constants: 2 gives ERROR, while 7 or -1 matches nothing and
        // falls back to INFO.
        for (MessageSeverity severity : values()) {
            if (severity.value == value) {
                return severity;
            }
        }
        return INFO;
    }
}
