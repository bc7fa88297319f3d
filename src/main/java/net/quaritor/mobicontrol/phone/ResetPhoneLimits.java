/*
 * Script command reset_phone_limits that clears the device usage counters named in its positional
 * arguments. Each of calls, sms and data is matched case-insensitively and, when present, triggers
 * the matching reset on PhoneLimitsProcessor. Several can be named in one invocation. Unknown
 * words are ignored, and the result is ok even when nothing matched.
 */
package net.quaritor.mobicontrol.phone;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ay.command.CommandArguments;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public class ResetPhoneLimits implements Command {

    public static final String NAME = "reset_phone_limits";

    private static final String CALLS = "calls";
    private static final String SMS = "sms";
    private static final String DATA = "data";

    private final PhoneLimitsProcessor processor;
    private final LogDispatcher logger;

    @Inject
    public ResetPhoneLimits(
            PhoneLimitsProcessor processor,
            LogDispatcher logger) {
        this.processor = processor;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        FluentIterable<String> arguments = FluentIterable.from(new CommandArguments(args).getPositionalArgs());

        // The three checks run independently, so "SMS data" resets both the SMS and data counters,
        // and repeating a word still resets it only once.
        if (arguments.anyMatch(caseInsensitive(CALLS))) {
            logger.debug("[ResetPhoneLimits][execute] Resetting calls count");
            processor.resetCallsCount();
        }

        if (arguments.anyMatch(caseInsensitive(SMS))) {
            logger.debug("[ResetPhoneLimits][execute] Resetting sms count");
            processor.resetSmsCount();
        }

        if (arguments.anyMatch(caseInsensitive(DATA))) {
            logger.debug("[ResetPhoneLimits][execute] Resetting data count");
            processor.resetDataCount();
        }
        return CommandResult.ok();
    }

    /**
     * Builds the predicate handed to anyMatch; equalsIgnoreCase returns false for a null argument
     * rather than throwing.
     */
    private Function2<Boolean, String> caseInsensitive(final String item) {
        return new Function2<Boolean, String>() {
            @Override
            public Boolean f(String arg) {
                return item.equalsIgnoreCase(arg);
            }
        };
    }
}
