/*
 * Extends the private profile-string writer so that an auth/adminpassword write stores its value
 * encrypted with CipherTool; every other write goes through the parent unchanged. describe never
 * shows anything past the first argument.
 */
package net.quaritor.mobicontrol.ay.command;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Command responsible for setting a profile string to a settings storage.
 */
public class WriteSecureProfileStringCommand extends WritePrivateProfileStringCommand {

    public static final String NAME2 = "writesecureprofstring";

    private final CipherTool cipher;

    @Inject
    /* access */ WriteSecureProfileStringCommand(final SettingsStorage settingsStorage, final LogDispatcher logger, final CipherTool cipher) {
        super(settingsStorage, logger);
        this.cipher = cipher;
    }

    @Override
    public String describe(final String[] args) {
        // Masks everything but the first argument, whatever the argument count.
        return NAME2 + ' ' + args[0] + " ********** ************";
    }

    @Override
    public CommandResult execute(final String[] args) {
        if (isAdminPasswordWrite(args)) {
            try {
                // Replaces the plaintext in the caller's array, so the parent stores the
                // ciphertext.
                args[2] = cipher.encrypt(args[2]);
            } catch (CipherException e) {
                getLogger().errorWithCause(e.getMessage(), e);
                // An encryption failure aborts without writing anything.
                return CommandResult.withStatus(CommandStatus.ABORTED);
            }
        }

        return super.execute(args);
    }

    private boolean isAdminPasswordWrite(String[] args) {
        // Section and key are compared ignoring case, and an empty value is not encrypted.
        return (args.length >= WritePrivateProfileStringCommand.ARG_COUNT) && "auth".equalsIgnoreCase(args[0])
                && "adminpassword".equalsIgnoreCase(args[1]) && !TextUtils.isEmpty(args[2]);
    }
}
