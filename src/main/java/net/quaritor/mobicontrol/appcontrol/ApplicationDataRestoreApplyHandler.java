/*
 * Handles the app_restore apply command, mirroring the backup handler. The first argument is
 * unquoted, parsed into a ParameterMap and passed to BackupApplicationDataProcessor.restore. A
 * missing argument logs a usage example and returns a failed result. Otherwise the result is ok
 * once restore returns, and any further arguments are ignored.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;
import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.util.ParameterMap;

public class ApplicationDataRestoreApplyHandler implements ApplyHandler {

    public static final String NAME = "app_restore";
    public static final String RESTORE = "app_restore";
    private static final int NUMBER_OF_ARGS = 1;
    private final BackupApplicationDataProcessor processor;
    private final LogDispatcher logger;

    /**
     * Instantiates a new ApplicationDataRestoreApplyHandler.
     *
     * @param processor
     *            backup restore processor
     * @param logger
     *            LogDispatcher instance
     */
    @Inject
    public ApplicationDataRestoreApplyHandler(final BackupApplicationDataProcessor processor, final LogDispatcher logger) {
        this.processor = processor;
        this.logger = logger;
    }

    @Override
    public CommandResult apply(final String[] arguments) throws ApplyException {

        // One argument is required. An empty array fails here before arguments[0] is read.
        if (arguments.length < NUMBER_OF_ARGS) {
            // Same usage format as app_backup. The doubled percent signs keep errorf from reading
            // them as format specifiers.
            logger.errorf("Command format \napply " + RESTORE  + " \"PackageId1=com.google.settings;path1='%%sdcard%%com_settings.data'\"\n");
            return CommandResult.failed();
        }

        // The string is parsed the same way as for backup, so one argument string can drive either
        // command. Only the processor method differs.
        final ParameterMap parameterMap = new ParameterMap(StringUtils.unquote(arguments[0]));
        processor.restore(parameterMap);
        return CommandResult.ok();
    }
}
