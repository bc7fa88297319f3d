/*
 * Script command that turns its first argument into an Android intent. If the package manager
 * finds an activity for the intent, the command starts that activity; otherwise it sends the
 * intent as a broadcast. It fails only when no argument is given or the URI cannot be parsed.
 */
package net.quaritor.mobicontrol.script.command;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.net.URISyntaxException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Sends the intent given as a URI ("intent:#Intent;action=...;end"): an intent that an activity
 * handles starts it, any other is broadcast.
 */
public class SendIntentCommand implements Command {

    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public SendIntentCommand(@NotNull Context context, @NotNull LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        if (args.length < 1) {
            logger.errorf("[SendIntentCommand][execute] no intent given");
            return CommandResult.failed();
        }
        final Intent intent;
        try {
            // The parser keeps quotes inside words, so they are removed first, and
            // URI_INTENT_SCHEME makes parseUri read the intent: form. Any arguments after the
            // first are ignored.
            intent = Intent.parseUri(StringUtils.unquote(args[0]), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            logger.errorWithCausef(e, "[SendIntentCommand][execute] bad intent %s", args[0]);
            return CommandResult.failed();
        }
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK, and the flag works for either kind of context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            context.sendBroadcast(intent);
        }
        return CommandResult.ok();
    }
}
