/*
 * Handles the "log" script command: it picks a severity from a dash flag in the first argument,
 * writes the second argument to the event journal at that severity, and sends the same text as a
 * custom-message DsMessage on the message bus. A message containing %FILESYNC% first posts a
 * FILE_SYNC "end" notice and is then replaced by a fixed text. Bus failures are only logged, so
 * the command still reports ok; fewer than two arguments fail.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

/**
 * Processor for "log"
 * <pre>
 * Samples:
 *  log -W Warning log message
 *  log -E Error log message
 * </pre>
 */
public class LogCommand implements Command {

    public static final String LOG_COMMAND_NAME = "log";

    private final LogDispatcher logger;
    private final EventJournal eventManager;
    private final MessageBus messageSender;

    @Inject
    LogCommand(final LogDispatcher logger, final EventJournal eventManager, final MessageBus messageSender) {
        this.logger = logger;
        this.eventManager = eventManager;
        this.messageSender = messageSender;
    }

    @Override
    public CommandResult execute(final String[] args) {
        CommandResult result;
        if (args.length < 2) {
            logger.errorf("Not enough params %s", Arrays.toString(args));
            result = CommandResult.failed();
        } else {
            // Lowercased so "-E" and "-e" select the same level.
            final String logLevelParam = args[0].toLowerCase();
            char logLevel = 'i'; // by default is 'Info'
            // Only the character right after a leading dash counts: "-Warn" gives 'w', while "E"
            // without a dash or a bare "-" stays Info.
            if (logLevelParam.length() >= 2 && logLevelParam.charAt(0) == '-') {
                logLevel = logLevelParam.charAt(1);
            }
            // Only args[1] is the message; any further elements are ignored.
            String logMessage = args[1];

            // %FILESYNC% marks the end of a file synchronization
            if (logMessage.contains("%FILESYNC%")) {
                // The FILE_SYNC notice goes out before the message is rewritten, and the rewritten
                // text is what the journal and the DS receive.
                syncFiles();
                logMessage = "Files were synchronized";
            }

            switch (logLevel) {
                case 'e': // 'Error'
                    eventManager.logError(logMessage);
                    sendDsMessage(logMessage, MessageSeverity.ERROR);
                    break;

                case 'w': // 'Warning'
                    eventManager.logWarning(logMessage);
                    sendDsMessage(logMessage, MessageSeverity.WARN);
                    break;

                // Any flag letter other than e or w, such as "-x", lands here.
                default: // 'Info'
                    eventManager.logInfo(logMessage);
                    sendDsMessage(logMessage, MessageSeverity.INFO);
                    break;
            }
            result = CommandResult.ok();
        }
        return result;
    }

    private void syncFiles() {
        try {
            messageSender.sendMessage(Message2.create("net.quaritor.mobicontrol.FILE_SYNC", "end"));
        } catch (final MessageBusException e) {
            logger.errorWithCause("exception", e);
        }
    }

    private void sendDsMessage(String message,MessageSeverity messageSeverity){
        try {
            messageSender.sendMessage(DsMessage.createWithSeverity(message, SecurityEventType.CUSTOM_MESSAGE,
                    messageSeverity));
        } catch (MessageBusException e) {
            logger.errorWithCause("Error sending Message to DS during log command", e);
        }
    }
}
