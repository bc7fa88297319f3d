/*
 * Reads one script argument and switches the cellular radio through the platform telephony
 * service. It returns ok only when the platform reports the switch as done, and failed when the
 * argument is missing, the switch is refused or permission is denied.
 */
package net.quaritor.mobicontrol.featurecontrol.command;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

import org.jetbrains.annotations.NotNull;

/**
 * Script command "setradioenable": Turns the device's cellular radio on (1) or off (0).
 */
public class SetRadioEnableCommand implements Command {

    private final TelephonyManager telephonyManager;
    private final LogDispatcher logger;

    @Inject
    public SetRadioEnableCommand(@NotNull final Context context, @NotNull final LogDispatcher logger) {
        // The telephony service is looked up once, at construction, and reused for every
        // execution.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        if (args.length < 1) {
            logger.errorf("[%s][execute] Not enough parameters", getClass().getSimpleName());
            return CommandResult.failed();
        }
        // Only the exact string "1" turns the radio on; "0", "true" or any other value turns it
        // off. Extra arguments are ignored.
        final boolean enabled = "1".equals(args[0]);
        try {
            // setRadio reports whether the switch took place. A false result is logged and
            // returned as failed, so ok means the platform accepted the change.
            if (!telephonyManager.setRadio(enabled)) {
                logger.errorf("[%s][execute] The radio was not switched", getClass().getSimpleName());
                return CommandResult.failed();
            }
        } catch (SecurityException e) {
            // A permission denial from the platform is logged with its cause and reported as
            // failed instead of being thrown to the script engine.
            logger.errorWithCause("[SetRadioEnableCommand][execute] Not permitted", e);
            return CommandResult.failed();
        }
        return CommandResult.ok();
    }
}
