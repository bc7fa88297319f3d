/*
 * Runs the connection settings backup script command. The first argument is compared without
 * regard to case and picks wipe, add, delete or list, and each is passed on to
 * ConnectionSettingsBackupService. Add needs a key and a value, and delete needs a key. A missing
 * first argument, an unknown word or a short argument list is logged and gives a failed result,
 * while wipe and list always report success.
 */
package net.quaritor.mobicontrol.connectionsettings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Class is responsible to manually handle settings to backup.
 */
public class ConnectionSettingsBackupCommand implements Command {

    /**
     * Command name; in this class it appears only in log messages.
     */
    public static final String SETTINGS_BACKUP_KEY = "connection_settings_backup";
    private final ConnectionSettingsBackupService service;
    private final LogDispatcher logger;

    /**
     * Creates new {@link ConnectionSettingsBackupCommand}.
     *
     * @param service used to backup and restore settings.
     * @param logger  used to log messages and errors.
     */
    @Inject
    public ConnectionSettingsBackupCommand(@NotNull final ConnectionSettingsBackupService service,
                                           @NotNull final LogDispatcher logger) {
        this.service = service;
        this.logger = logger;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.quaritor.mobicontrol.script.Command#execute(String[])
     */
    @Override
    public CommandResult execute(final String[] args) {
        // Starts as true so the wipe and list branches, which never set the flag, end in an ok
        // result.
        boolean success = true;
        CommandResult ret;

        if (args.length < 1) {
            logger.errorf("not enough parameters for %s: %s", SETTINGS_BACKUP_KEY, args);
            ret = CommandResult.failed();
        } else {
            // Lower-casing lets "ADD" or "List" match, so for example {"ADD", "Sec.Key", "v"}
            // reaches addKey.
            final String worker = args[0].toLowerCase();
            if (worker.equals("wipe")) {
                wipeBackup();
            } else if (worker.equals("add")) {
                success = addKey(args);
            } else if (worker.equals("delete")) {
                success = deleteKey(args);
            } else if (worker.equals("list")) {
                listValues();
            } else {
                logger.debug("invalid parameter for [%s]");
                success = false;
            }
            ret = (success) ? CommandResult.ok() : CommandResult.failed();
        }

        return ret;

    }

    private void listValues() {
        service.logStoredValues();

    }

    /**
     * args[1] is passed on unparsed, so it must match the stored key string exactly. An absent key
     * still reports success.
     */
    private boolean deleteKey(final String[] args) {
        boolean success = false;
        if (args.length < 2) {
            logger.errorf("not enough parameters for [%s delete], please specify Key to delete", SETTINGS_BACKUP_KEY);
        } else {
            service.deleteKey(args[1]);
            success = true;
        }
        return success;
    }

    /**
     * args[0] is the subcommand, so add needs at least three entries: args[1] is the key and
     * args[2] the value. Any extra entries are ignored.
     */
    private boolean addKey(final String[] args) {
        boolean success = false;
        if (args.length < 3) {
            logger.errorf("not enough parameters for [%s add], please specify Key and Value", SETTINGS_BACKUP_KEY);
        } else {
            service.backupValue(args[1], args[2]);
            success = true;
        }
        return success;
    }

    private void wipeBackup() {
        service.wipeBackup();
    }
}
