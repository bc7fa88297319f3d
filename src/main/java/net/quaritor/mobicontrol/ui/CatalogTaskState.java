/*
 * A state travels as its ordinal, and fromInt turns an ordinal back into a state, with a range
 * check.
 */
package net.quaritor.mobicontrol.ui;

/**
 * Steps of an app catalog download and install, carried as an int in TASK_STATE_CHANGE messages.
 */
public enum CatalogTaskState {
    INIT,
    DOWNLOAD_START,
    DOWNLOAD_PROGRESS,
    DOWNLOAD_END,
    DOWNLOAD_ERROR,
    DOWNLOAD_CANCELED,
    END,
    INSTALLING,
    INSTALLED,
    INSTALL_FAILED;

    /**
     * The ordinal is the wire value, so INIT is 0 and INSTALL_FAILED is 9. Inserting a constant
     * shifts every later number.
     */
    public int toInt() {
        return ordinal();
    }

    /**
     * @throws IllegalArgumentException for a number that names no state
     */
    public static CatalogTaskState fromInt(int value) {
        // For example, -1 or 10 throws, while 9 returns INSTALL_FAILED.
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown catalog task state: " + value);
        }
        return values()[value];
    }
}
