/*
 * Maps the numeric event type of a data report to its constant and back. fromId scans every
 * constant, so an unknown id yields null rather than an exception.
 */
package net.quaritor.message;

/**
 * Event types of the data reports exchanged as {@link Message2}.
 */
public enum ConnectionEvent {
    TEM_DEVICE_STATS(1);

    private final int id;

    ConnectionEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Null for an unknown id.
     */
    public static ConnectionEvent fromId(int id) {
        for (ConnectionEvent event : values()) {
            if (event.id == id) {
                return event;
            }
        }
        return null;
    }
}
