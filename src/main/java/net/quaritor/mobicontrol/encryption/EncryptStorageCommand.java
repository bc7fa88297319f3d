/*
 * Script command that sets the internal and external encryption policy from its first two
 * arguments and then applies it with reporting. An argument counts as true only if it equals "1"
 * after unquoting. A missing or different argument gives false, so a call with no arguments
 * requests both storages unencrypted.
 */
package net.quaritor.mobicontrol.encryption;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Command for storage encryption with arguments:
 * <ul>
 *    <li><b>internal</b> : <code>_boolean  </code>True if internal is encrypted, otherwise false.</li>
 *    <li><b>external</b> : <code>_boolean  </code>True if external is encrypted, otherwise false.</li>
 * </ul>
 */
public class EncryptStorageCommand implements Command {


    /**
     * The command name
     */

    public static final String COMMAND_NAME = "__setencryption";

    private final EncryptionController controller;
    private final LogDispatcher logger;

    @Inject
    EncryptStorageCommand(EncryptionController controller, LogDispatcher logger){
        this.controller = controller;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        try {
            boolean isInternal = false;
            boolean isExternal = false;

            // For example, args {"1", "0"} give internal true and external false. Any arguments
            // after the second are ignored.
            if (args.length >= 1) {
                final String unquotedArg = StringUtils.unquote(args[0]);
                isInternal = "1".equals(unquotedArg);
            }

            if (args.length >= 2) {
                final String unquotedArg = StringUtils.unquote(args[1]);
                isExternal = "1".equals(unquotedArg);
            }

            controller.setEncryptionPolicies(isInternal, isExternal);
            controller.applyWithReporting();
            return CommandResult.ok();
        } catch (final Exception e) {
            // Any exception from parsing or from the controller is logged and returned as a failed
            // result rather than propagated.
            logger.errorWithCause("EncrypStorageCommand command failed", e);
            return CommandResult.failed();
        }
    }
}
