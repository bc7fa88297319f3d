/*
 * Runs the keystore script command and picks one of three actions from its argument tokens. If
 * "-r" is present, it resets the keystore. Otherwise, if "-p" is present, it unlocks the keystore,
 * using a password when one follows the flag. With neither flag, it reports the current state on
 * the message bus. Each outcome is turned into an ok or failed CommandResult, taken from the
 * boolean the lock manager returns.
 */
package net.quaritor.mobicontrol.device.security.keystore;

import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.KeyStoreState;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

import org.jetbrains.annotations.NotNull;

public class KeyStoreCommand implements Command {

    public static final String KEYSTORE_NAME = "__keystore";
    private static final String RESET_FLAG = "-r";
    private static final String PASSWORD_FLAG = "-p";

    private final KeyStoreLockManager keyStore;
    private final MessageBus busSender;
    private final LogDispatcher logger;

    @Inject
    public KeyStoreCommand(
            @NotNull final KeyStoreLockManager keyStore,
            @NotNull final MessageBus busSender,
            @NotNull final LogDispatcher logger) {
        this.keyStore = keyStore;
        this.busSender = busSender;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] params) {
        final CommandResult result;
        // The reset check comes first, so "-r" wins wherever it appears. For example, ["-p", "x",
        // "-r"] resets and never unlocks.
        if (Arrays.asList(params).contains(RESET_FLAG)) {
            logger.info("[KeyStoreCommand] - resetting keystore ..");
            result = keyStore.resetKeyStore() ? CommandResult.ok() : CommandResult.failed();
        } else {
            final List<String> args = Arrays.asList(params);
            // This containment test is exact and case-sensitive, so "-P" falls through to the
            // state report even though extractPassword would match it.
            if (args.contains(PASSWORD_FLAG)) {
                final String password = extractPassword(args);
                // A missing password (when "-p" is the last token) gives null, and it takes this
                // branch just as an empty string does. For example, ["-p"] calls unlock(true).
                if (TextUtils.isEmpty(password)) {
                    logger.debug("[KeyStoreCommand] - requesting unlock keystore ..");
                    result = keyStore.unlock(true) ? CommandResult.ok() : CommandResult.failed();
                } else {
                    final boolean res = keyStore.unlockWithPassword(password);
                    // Only the boolean outcome is logged, never the password itself.
                    logger.debugf("[KeyStoreCommand] - unlock with password result=%s", res);
                    result = res ? CommandResult.ok() : CommandResult.failed();
                }
            } else {
                final KeyStoreState state = keyStore.getState();
                // The state reaches the server as a custom security event carrying the text
                // "KEYSTORE: " followed by the state. A state report always returns ok.
                this.busSender.sendMessage(DsMessage.create("KEYSTORE: " + state, SecurityEventType.CUSTOM_MESSAGE));
                logger.debugf("[KeyStoreCommand][execute] result=%s", state);
                result = CommandResult.ok();
            }
        }
        return result;
    }

    /**
     * Returns the token right after the first "-p" (matched ignoring case), or null when there is
     * no such flag or nothing follows it. For example, ["-p", "abc", "-p", "def"] gives "abc".
     */
    private String extractPassword(@NotNull final List<String> args) {
        for (final Iterator<String> ite = args.iterator(); ite.hasNext(); ) {
            final String element = ite.next();
            if (element.equalsIgnoreCase(PASSWORD_FLAG)) {
                return ite.hasNext() ? ite.next() : null;
            }
        }
        return null;
    }
}
