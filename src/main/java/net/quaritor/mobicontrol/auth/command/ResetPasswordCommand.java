/*
 * Sets a new device password from the command's first argument and then locks the screen. The
 * argument is trimmed and unquoted before it reaches the password policy processor. The screen
 * lock is attempted whether or not the reset succeeded, and a lock failure is only logged, so the
 * returned result reflects the password reset alone.
 */
package net.quaritor.mobicontrol.auth.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.auth.PasswordPolicyProcessor;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.device.DeviceManager;
import net.quaritor.mobicontrol.device.DeviceManagerException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * The command for resetting password.
 */
public class ResetPasswordCommand implements Command {
    public static final String NAME = "resetpassword";

    private final DeviceManager deviceManager;
    private final PasswordPolicyProcessor passwordPolicyProcessor;
    private final LogDispatcher logger;

    @Inject
    ResetPasswordCommand(DeviceManager deviceManager, PasswordPolicyProcessor passwordPolicyProcessor, LogDispatcher logger) {
        this.deviceManager = deviceManager;
        this.passwordPolicyProcessor = passwordPolicyProcessor;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        // With no arguments the empty string is used, so a bare command still tries to set an
        // empty password instead of failing up front.
        final String userInput = (args.length > 0) ? args[0].trim() : "";
        final String commandText = StringUtils.unquote(userInput);

        final CommandResult result = resetAuthPassword(commandText);

        // Runs after the reset, so the lock happens once the new password is in place; a lock
        // error never turns a successful reset into a failure.
        try {
            deviceManager.lockScreen();
        } catch (DeviceManagerException e) {
            logger.errorWithCause("[ResetPasswordCommand][execute] Failed to lock screen", e);
        }

        return result;
    }

    private CommandResult resetAuthPassword(final String newPassword) {
        // Starts as failed, so a null password or any exception from the processor keeps the
        // failure result; only a completed reset switches it to ok.
        CommandResult result = CommandResult.failed();

        try {
            // Taken only if unquoting yields null; an empty string still goes on to resetPassword.
            if (newPassword == null) {
                logger.errorf("resetAuthPassword() failed, new password could not be retrieved.");
            } else {
                passwordPolicyProcessor.resetPassword(newPassword);
                result = CommandResult.ok();
                logger.info("Reset Password executed");
            }
        } catch (Exception e) {
            logger.errorWithCause("resetAuthPassword() failed", e);
        }
        return result;
    }
}
