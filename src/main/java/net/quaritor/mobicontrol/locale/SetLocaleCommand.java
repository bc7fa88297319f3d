/*
 * Script command "setlocale" that normalizes its first argument with LocaleNormalizer and passes
 * it to LocaleSetter. A missing argument fails with only a debug log. A rejected locale fails and
 * also sends the server an error-severity custom message naming the normalized code. Arguments
 * after the first are ignored.
 */
package net.quaritor.mobicontrol.locale;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

import org.jetbrains.annotations.NotNull;

/**
 * locale change command.
 */
public class SetLocaleCommand implements Command {

    public static final String COMMAND_NAME = "setlocale";

    private final LocaleSetter localeSetter;
    private final LogDispatcher logger;
    private final Context context;
    private final MessageBus messageSender;


    @Inject
    public SetLocaleCommand(@NotNull final LocaleSetter localeSetter,
                            @NotNull final LogDispatcher logger,
                            @NotNull final Context context,
                            @NotNull final MessageBus messageSender) {
        this.localeSetter = localeSetter;
        this.logger = logger;
        this.context = context;
        this.messageSender = messageSender;
    }


    @Override
    public CommandResult execute(final String[] args) {
        final CommandResult result;
        // Null and empty argument arrays are treated the same and never reach the setter.
        if (args == null || args.length == 0) {
            logger.debug("[ChangeLocaleCommand][execute] locale not provided "
                            + "as parameter. please provide locale code (ie 'en' for english"
            );
            result = CommandResult.failed();

        } else {
            // For example, "fr-ca" reaches the setter as "fr_CA", and that normalized form is what
            // the failure message shows.
            final String locale = LocaleNormalizer.normalize(args[0]);
            if (localeSetter.setLocale(locale)) {
                result = CommandResult.ok();
            } else {
                // The message text is the locale_change_failed string resource formatted with the
                // normalized locale code.
                final Message2 message = DsMessage.createWithSeverity(context.getString(StringResourceIds.locale_change_failed, locale),
                        SecurityEventType.CUSTOM_MESSAGE,
                        MessageSeverity.ERROR);
                messageSender.sendMessage(message);
                result = CommandResult.failed();
            }
        }
        return result;
    }
}
