/*
 * Handles the app_backup apply command. It turns its first argument into a ParameterMap and passes
 * that to BackupApplicationDataProcessor.backup. The argument is unquoted first, so the whole
 * key=value list may arrive as one quoted string. Extra arguments are ignored. A failed result is
 * returned only when no argument is given; otherwise ok is returned once backup returns.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;
import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.util.ParameterMap;

public class ApplicationDataBackupApplyHandler implements ApplyHandler {
    public static final String NAME = "app_backup";
    public static final String BACKUP = "app_backup";
    private static final int NUMBER_OF_ARGS = 1;
    private final BackupApplicationDataProcessor processor;
    private final LogDispatcher logger;

    /**
     * Instantiates a new ApplicationDataBackupApplyHandler.
     *
     * @param processor
     *            backup restore processor.
     * @param logger
     *            LogDispatcher instance.
     */
    @Inject
    public ApplicationDataBackupApplyHandler(final BackupApplicationDataProcessor processor, final LogDispatcher logger) {
        this.processor = processor;
        this.logger = logger;
    }

    @Override
    public CommandResult apply(final String[] arguments) throws ApplyException {

        // With NUMBER_OF_ARGS at 1, only an empty array fails, and arguments[0] below is then
        // always present.
        if (arguments.length < NUMBER_OF_ARGS) {
            // Logs a usage example of the expected argument. The doubled percent signs keep errorf
            // from reading them as format specifiers.
            logger.errorf("Command format \napply " + BACKUP + " \"PackageId1=com.google.settings;path1='%%sdcard%%com_settings.data'\"\n");
            return CommandResult.failed();
        }

        // Outer quotes are stripped before parsing. Single quotes around path values stay in the
        // map, and ApplicationBackupSettings removes them when it reads the entries.
        final ParameterMap parameterMap = new ParameterMap(StringUtils.unquote(arguments[0]));
        processor.backup(parameterMap);
        return CommandResult.ok();
    }
}
