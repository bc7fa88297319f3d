/*
 * Tag string and the keys read from setProperties maps; sizes must be Integer and the level a
 * LogLevel.
 */
package net.quaritor.mobicontrol.logging;

public final class LogConstants {

    public static final String SOTI_TAG = "soti";

    public static final String MAX_SIZE_KEY = "max-size";

    public static final String MIN_SIZE_KEY = "min-size";

    public static final String LOG_LEVEL_KEY = "log-level";

    private LogConstants() {
    }

}
