/*
 * Records in settings storage that the administrator unenrolled the agent, then posts an unenroll
 * message followed by a settings-required message on the message bus. Arguments are ignored and
 * the result is always ok.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

/**
 * Marks the agent as unenrolled by the administrator and unenrolls it.
 */
public class AgentWipeCommand implements Command {

    public final static String NAME = "__agentwipe";

    /**
     * Boolean flag in the "_private" section; it is set to true on each execution and never
     * cleared here.
     */
    public final static StorageKey UNENROLLED_BY_ADMIN_KEY = StorageKey.create("_private", "unenrolledByAdmin");

    private final LogDispatcher logger;

    private final MessageBus messageBus;
    private final SettingsStorage profileStore;

    @Inject
    public AgentWipeCommand(LogDispatcher logger, MessageBus messageBus, SettingsStorage profileStore) {
        this.logger = logger;
        this.messageBus = messageBus;
        this.profileStore = profileStore;
    }

    @Override
    public CommandResult execute(final String[] args) {
        logger.debug("[AgentWipeCommand][execute] invoked");

        // Written before either message is sent, so the flag is already stored when unenrollment
        // is requested.
        profileStore.setValue(UNENROLLED_BY_ADMIN_KEY, StorageValue.ofBoolean(true));

        // Unenroll is requested first, then settings-required.
        messageBus.sendMessageSilently(ServiceCommand.UNENROLL_AGENT.asMessage());
        messageBus.sendMessageSilently(ServiceCommand.SETTINGS_REQUIRED.asMessage());

        logger.debug("[AgentWipeCommand][execute] connection released and welcome screen shown");
        return CommandResult.ok();
    }
}
