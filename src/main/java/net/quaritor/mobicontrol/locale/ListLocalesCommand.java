/*
 * Script command that ignores its arguments and joins every locale the runtime reports into one
 * "Locales: " line. It logs that line, sends it to the server as a custom message event, and then
 * returns ok.
 */
package net.quaritor.mobicontrol.locale;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;

import org.jetbrains.annotations.NotNull;

/**
 * List available locales.
 */
public class ListLocalesCommand implements Command {
    public static final String LOCALES_COMMAND_NAME = "__locales";

    private final MessageBus messageSender;
    private final LogDispatcher logger;

    @Inject
    public ListLocalesCommand(@NotNull final MessageBus messageSender,
                              @NotNull final LogDispatcher logger) {
        this.messageSender = messageSender;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] strings) throws CommandException {
        // The list is whatever Locale.getAvailableLocales returns on the device, unfiltered.
        final Locale[] locales = Locale.getAvailableLocales();
        final StringBuilder builder = new StringBuilder("Locales: ");
        for (final Locale locale : locales) {
            // Each locale is followed by a comma, including the last one, so en and fr_FR give
            // "Locales: en,fr_FR,".
            builder.append(locale).append(',');
        }
        logger.infof("[ListLocalesCommand][execute] %s", builder.toString());
        messageSender.sendMessage(DsMessage.create(builder.toString(), SecurityEventType.CUSTOM_MESSAGE));
        return CommandResult.ok();
    }
}
