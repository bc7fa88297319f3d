/*
 * Drives the device's enterprise LogManager for two log types, 1 for console and 2 for file, and
 * owns the schedule that copies device logs to a file. The expected order is removeLog() then
 * configure(). removeLog() disables both types and drops the schedule registered under this
 * class's simple name. configure() enables whichever types the config turns on and sets their
 * levels. For file logging with both a schedule and a path, it also registers an
 * MdmLogScheduleListener. copyLogs() is shared by that listener and by on-demand retrieval, and
 * every LogManager result code is logged as text via LogErrorMessages.
 */
package net.quaritor.mobicontrol.logging;

import android.app.enterprise.LogManager;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.schedule.ScheduleParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Wrapper over android.app.enterprise.LogManager.<br/>
 * MDM log configuration and manipulation methods are defined here.
 * Log type 1 is console logging, log type 2 is file logging.
 */
public class MdmLogService {

    /**
     * Serves both as the name given to the parsed schedule and as the key used to find and remove
     * it, so the two must match.
     */
    private final static String tag = MdmLogService.class.getSimpleName();

    private final ScheduleManager scheduleManager;
    private final LogDispatcher logger;

    @Inject
    public MdmLogService(final ScheduleManager scheduleManager, final LogDispatcher logger) {
        this.scheduleManager = scheduleManager;
        this.logger = logger;
    }

    /**
     * Disables all logging.
     */
    public void removeLog() {
        logger.debug("[MdmLogService][removeLog] Disabling all logging");
        LogManager.disableLogging(1);
        LogManager.disableLogging(2);

        // The check skips removal when no schedule was added, for example when file logging or the
        // copy schedule was off.
        if (scheduleManager.contains(tag)) {
            logger.debug("[MdmLogService][removeLog] Disabling log file copy schedule");
            scheduleManager.remove(tag);
        }
    }

    /**
     * Configure logging sub-system
     *
     */
    public void configure(final MdmLogConfig config) {
        // configuring console logging
        if (config.isConsoleEnabled()) {
            enableConsoleLogging(config);
        } else {
            logger.debug("[MdmLogService][configure] Console logging is not enabled");
        }

        // configure file log
        if (config.isFileEnabled()) {
            enableFileLogging(config);
        } else {
            logger.debug("[MdmLogService][configure] File logging is not enabled");
        }

    }

    /**
     * Performs logs copy into specified location
     *
     * @param path local file path
     * @return error code (see {@code LogErrorMessages} values
     * @throws FileNotFoundException if target file cannot be created
     */
    public int copyLogs(String path) throws FileNotFoundException {
        final File file = new File(path);
        ParcelFileDescriptor pfd = null;
        try {
            // Opens the target read-write, creating it if absent and truncating earlier content,
            // so each copy replaces the previous one; a file that can't be created raises
            // FileNotFoundException to the caller.
            pfd = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
            // Returns the LogManager code unchanged, such as 0 for success or -6 for an I/O error.
            return LogManager.copyLogs(pfd);
        } finally {
            // Runs in finally so the descriptor is closed on both the return and the exception
            // path; pfd is still null if open failed.
            closeQuietly(pfd);
        }
    }

    /**
     * Close failures are logged, not thrown, so they cannot replace copyLogs's return value or its
     * exception.
     */
    private void closeQuietly(final ParcelFileDescriptor pfd) {
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                logger.errorWithCause("Exception", e);
            }
        }
    }

    private void enableFileLogging(final MdmLogConfig config) {
        // enable file logging
        final int fileEnableResult = LogManager.enableLogging(2);
        logger.debugf("[MdmLogService][configure] Enabling file logging, %s", LogErrorMessages.getErrorMessage(fileEnableResult));
        // setting log level
        final int fileLevelResult = LogManager.setLogLevel(2, config.getFileLevel());
        logger.debugf("[MdmLogService][configure] Setting file log level, %s", LogErrorMessages.getErrorMessage(fileLevelResult));

        // configure file log schedule
        if (TextUtils.isEmpty(config.getCopySchedule()) || TextUtils.isEmpty(config.getLogPath())) {
            logger.debug("[MdmLogService][configure] Log grabbing schedule or file path are not set");
        } else {
            // The parser may return null for an unparsable schedule, and Optional turns that into
            // the absent branch.
            final Optional<Schedule> result = Optional.fromNullable(ScheduleParser.parse(tag, config.getCopySchedule()));
            if (result.isPresent()) {
                // The listener keeps this config, so scheduled copies use the path captured now
                // until the next reconfiguration.
                scheduleManager.add(result.get(), new MdmLogScheduleListener(config, this, logger));
            } else {
                logger.debugf("[MdmLogService][configureFileLog] Invalid schedule: %s", config.getCopySchedule());
            }
        }
    }

    private void enableConsoleLogging(final MdmLogConfig config) {
        // Same steps as file logging, but for type 1 and with no copy schedule.
        final int consoleEnableResult = LogManager.enableLogging(1);
        logger.debugf("[MdmLogService][configure] Enabling console logging, %s", LogErrorMessages.getErrorMessage(consoleEnableResult));
        final int consoleLevelResult = LogManager.setLogLevel(1, config.getConsoleLevel());
        logger.debugf("[MdmLogService][configure] Setting console log level, %s", LogErrorMessages.getErrorMessage(consoleLevelResult));
    }

}
