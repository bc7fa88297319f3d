/*
 * Value object whose fields are all final, set once in the constructor and only read through
 * getters, so one instance can be handed to many callers without copying.
 */
package net.quaritor.mobicontrol.logging;

/**
 * The MdmLog settings as read once by MdmLogSettingsReader: which device logs are on, their
 * levels, and where and when the file log is copied.
 */
public class MdmLogConfig {
    private final boolean consoleEnabled;
    private final boolean fileEnabled;
    private final int consoleLevel;
    private final int fileLevel;
    /**
     * The copy schedule and log path are stored as given; no parsing or validation happens here.
     */
    private final String copySchedule;
    private final String logPath;

    /**
     * Argument order matters: the two booleans, then the two levels, then schedule and path.
     * Swapping two arguments of the same type still compiles.
     */
    public MdmLogConfig(final boolean consoleEnabled, final boolean fileEnabled, final int consoleLevel,
                        final int fileLevel, final String copySchedule, final String logPath) {
        this.consoleEnabled = consoleEnabled;
        this.fileEnabled = fileEnabled;
        this.consoleLevel = consoleLevel;
        this.fileLevel = fileLevel;
        this.copySchedule = copySchedule;
        this.logPath = logPath;
    }

    public boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public boolean isFileEnabled() {
        return fileEnabled;
    }

    public int getConsoleLevel() {
        return consoleLevel;
    }

    public int getFileLevel() {
        return fileLevel;
    }

    public String getCopySchedule() {
        return copySchedule;
    }

    public String getLogPath() {
        return logPath;
    }
}
