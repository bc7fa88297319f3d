/*
 * Reports the packages of managed installed applications: the list from the installation info
 * service is joined with commas, placed into a localized string and sent on the message bus as a
 * custom message through sendMessageSilently. A service failure is rethrown as a CommandException
 * rather than returned as a failed result, so whoever calls execute must handle it.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import android.content.Context;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationInfoService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.util.func.collections.Joiner;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;

import org.jetbrains.annotations.NotNull;

/**
 * List all managed apps.
 */
public class ManagedAppsListCommand implements Command {

    public static final String NAME = "__list_managed_apps";

    private final Context context;
    private final ApplicationInstallationInfoService applicationInstallationInfoService;
    private final MessageBus messageBus;
    private final LogDispatcher logger;

    /**
     * Constructor for list managed apps request.
     */
    @Inject
    public ManagedAppsListCommand(@NotNull final Context context, @NotNull final ApplicationInstallationInfoService applicationInstallationInfoService,
            @NotNull final MessageBus messageBus, @NotNull final LogDispatcher logger) {
        this.context = context;
        this.applicationInstallationInfoService = applicationInstallationInfoService;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) throws CommandException {
        try {
            List<String> managedApps = applicationInstallationInfoService.getManagedInstalledList();
            // For ["a.b", "c.d"] this gives "a.b,c.d"; no spaces are added between entries.
            String msg = Joiner.on(",").join(managedApps);
            messageBus.sendMessageSilently(DsMessage.create(context.getString(StringResourceIds.str_managed_list_info, msg), SecurityEventType.CUSTOM_MESSAGE));
            // Logged only after the send call has returned, so a send that throws skips this line.
            logger.debugf("[ManagedAppsListCommand][execute] Managed Apps: %s", msg);
        } catch (ApplicationServiceException e) {
            // The cause is kept inside the CommandException; there is no failed-result return on
            // this path.
            throw new CommandException(e);
        }
        return CommandResult.ok();
    }
}
