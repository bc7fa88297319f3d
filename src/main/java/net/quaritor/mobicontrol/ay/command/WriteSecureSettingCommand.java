/*
 * Writes a device setting through SecureSettingsManager from at least three arguments: a scope, a
 * key and a value. "-sec" and "-sys", in any case, pick the secure or system write. Any other
 * scope text is passed on unchanged, with the key and value, to the general write. The manager's
 * boolean result decides ok or failed, and null or fewer than three arguments give NOT_EXECUTABLE
 * without any write.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;

/**
 * {@link Command} that modifies a device setting.
 * Usage is: writesecuresetting scope setting_key setting_value
 */
public class WriteSecureSettingCommand implements Command {
    public static final int SCOPE_DEFAULT = 0;
    public static final int SCOPE_SECURE = 1;
    public static final int SCOPE_SYSTEM = 2;

    public static final String SECURE_FLAG = "-sec";
    public static final String SYSTEM_FLAG = "-sys";

    public static final String NAME = "writesecuresetting";

    private final SecureSettingsManager settingsManager;
    private final LogDispatcher logger;

    @Inject
    public WriteSecureSettingCommand(final SecureSettingsManager settingsManager,
                                     final LogDispatcher logger) {
        this.settingsManager = settingsManager;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        final CommandResult result;

        // Arguments past the third are ignored.
        if ((args != null) && (args.length >= 3)) {
            final String scope = args[0];
            final boolean modified;

            if (scope.equalsIgnoreCase(SECURE_FLAG)) {
                modified = settingsManager.writeSecureSetting(args[1], args[2]);
            } else if (scope.equalsIgnoreCase(SYSTEM_FLAG)) {
                modified = settingsManager.writeSystemSetting(args[1], args[2]);
            } else {
                // Example: "global k v" calls writeSetting("global","k","v"); how that scope is
                // read is up to the manager.
                modified = settingsManager.writeSetting(args[0], args[1], args[2]);
            }

            result = modified ? CommandResult.ok() : CommandResult.failed();
        } else {
            logger.debug("[WriteSecureSettingsCommand][execute] please provide setting key for setting that you want to modify");

            // NOT_EXECUTABLE here is distinct from the failed result of a write the manager
            // rejects.
            result = CommandResult.withStatus(CommandStatus.NOT_EXECUTABLE);
        }

        return result;
    }
}
