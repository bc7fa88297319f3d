/*
 * Writes or deletes entries in the settings storage depending on the argument count, unquoting
 * each argument first. One argument deletes a whole section, two delete a key, and three or more
 * set a string value. execute always reports ok, even when nothing is written. describe builds a
 * log-friendly form of the arguments that masks the value when its key looks sensitive. Writing a
 * sensitive key also overwrites the caller's last argument with "<hidden>".
 */
package net.quaritor.mobicontrol.ay.command;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.StringUtils;

import java.util.Arrays;

/**
 * Command responsible for writing, or deleting, a text string associated with a key in the private settings storage.
 */
public class WritePrivateProfileStringCommand implements Command {

    public static final String NAME = "writeprivateprofstring";

    /**
     * The exact argument count that describe masks; the write path also accepts more and uses only
     * the first three.
     */
    public static final int ARG_COUNT = 3;

    private final SettingsStorage profileStore;
    private final LogDispatcher logger;

    @Inject
    /* access */ WritePrivateProfileStringCommand(final SettingsStorage profileStore, final LogDispatcher logger) {
        this.profileStore = profileStore;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        writeProfileString(args);

        return CommandResult.ok();
    }

    public String describe(final String[] args) {
        final StringBuilder resultBuilder = new StringBuilder();
        final int argCount = args.length;
        final String result;

        if (argCount == ARG_COUNT) {
            // Appends the section and the key, each followed by a space.
            for (int i = 0; i < argCount - 1; ++i) {
                resultBuilder.append(args[i]);
                resultBuilder.append(' ');
            }

            // args[argCount - 2] is the key. Example: ["auth","PWD","x"] gives "auth PWD
            // <hidden>".
            if (isSensitiveValue(args[argCount - 2])) {
                resultBuilder.append("<hidden>");
            } else {
                resultBuilder.append(args[2]);
            }

            result = resultBuilder.toString();
        } else {
            // Any other count is shown unmasked.
            result = Arrays.toString(args);
        }

        return result;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    private void writeProfileString(final String[] params) {
        // A null array is treated as zero arguments.
        switch (params == null ? 0 : params.length) {
            case 0: {
                logger.errorf("privateProcessWriteProfileString failed. params=" + Arrays.toString(params));
                break;
            }
            case 1: {
                logger.debugf("Deleting section %s", params[0]);
                profileStore.deleteSection(StringUtils.unquote(params[0]));
                break;
            }
            case 2: {
                final String section = StringUtils.unquote(params[0]);
                final String key = StringUtils.unquote(params[1]);

                profileStore.deleteKey(StorageKey.create(section, key));
                break;
            }
            default: {
                final String section = StringUtils.unquote(params[0]);
                final String key = StringUtils.unquote(params[1]);
                final String value = StringUtils.unquote(params[2]);

                profileStore.setValue(StorageKey.create(section, key), StorageValue.ofString(value));

                if (isSensitiveValue(key)) {
                    // Replaces the last element, which is not necessarily index 2, in the caller's
                    // own array, so later logging of args shows "<hidden>"; the stored value is
                    // unaffected because it was read first.
                    params[params.length - 1] = "<hidden>";
                }
                break;
            }
        }
    }

    private static boolean isSensitiveValue(String value) {
        // The prefix match is case-sensitive: "PWD" and "password1" match, but "Password" does
        // not. An empty or null key also counts as sensitive.
        return TextUtils.isEmpty(value) || (value.startsWith("Passwd") | value.startsWith("PW") | value.startsWith("password"));
    }
}
