package net.quaritor.mobicontrol.command.exchange;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.email.EmailPolicyManager;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * This command configures the NitroDesk exchange engine.
 */
@Deprecated
public class ConfigureExchangeCommand implements Command {
    /**
     * The command is looked up by this exact string, including its spelling.
     */
    public static final String NAME = "__configureexhange";
    public static final String XID_KEY = "XID";
    private final SettingsStorage settingsStorage;

    private final Context context;
    private final EventJournal eventLog;
    private final LogDispatcher logger;
    private final EmailPolicyManager configurator;

    @Inject
    ConfigureExchangeCommand(final SettingsStorage settingsStorage, final Context context,
                             final EventJournal eventLog, final LogDispatcher logger, final EmailPolicyManager configurator) {
        this.settingsStorage = settingsStorage;
        this.context = context;
        this.eventLog = eventLog;
        this.logger = logger;
        this.configurator = configurator;
    }

    @Override
    public CommandResult execute(final String[] args) {
        CommandResult result;
        // Arguments are ignored. Any exception from apply, checked or unchecked, is caught, so
        // this method always returns a result.
        try {
            configurator.apply();
            result = CommandResult.ok();
        } catch (Exception exception) {
            logger.errorf("Failed to configure Nitrodesk" + exception.getMessage());
            // On failure, the "XID" entry under the "Info" section is deleted. A localized error
            // is then written to the event journal as well as the log.
            settingsStorage.deleteKey(StorageKey.create("Info", XID_KEY));
            final String message = context.getString(StringResourceIds.str_eventlog_nitrodesk_error);
            eventLog.logError(message);
            result = CommandResult.failed();
        }
        return result;
    }
}
