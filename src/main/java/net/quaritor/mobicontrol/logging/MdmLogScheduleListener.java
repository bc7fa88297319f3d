/*
 * Schedule callback that MdmLogService registers when file logging has both a copy schedule and a
 * path. On each firing it copies the device logs to the configured path and logs the result code
 * as text. A target that cannot be opened is logged as an error rather than thrown to the
 * scheduler.
 */
package net.quaritor.mobicontrol.logging;

import net.quaritor.mobicontrol.schedule.ScheduleListener;

import java.io.FileNotFoundException;

public class MdmLogScheduleListener implements ScheduleListener {
    private final MdmLogConfig config;
    private final MdmLogService logService;
    private final LogDispatcher logger;

    public MdmLogScheduleListener(final MdmLogConfig config,
                                  final MdmLogService logService,
                                  final LogDispatcher logger) {
        this.config = config;
        this.logService = logService;
        this.logger = logger;
    }

    @Override
    public void onSchedule() {
        try {
            // copyLogs truncates the target each time, so the file holds only the most recent
            // copy, not a history.
            final int res = logService.copyLogs(config.getLogPath());
            logger.debugf("[MdmLogScheduleListener][onSchedule] Log copy, %s", LogErrorMessages.getErrorMessage(res));
        } catch (final FileNotFoundException e) {
            logger.errorWithCause("[MdmLogScheduleListener][onSchedule] Failed to copy log file to " + config.getLogPath(), e);
        }
    }

    @Override
    public void onRemove() {
    }
}
