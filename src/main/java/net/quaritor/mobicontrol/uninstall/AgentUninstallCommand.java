/*
 * Script command that removes this agent from the device. execute ignores its arguments, logs the
 * package name, runs the uninstall sequence and returns ok; an exception from any step propagates
 * instead. The sequence first blocks reconnecting and sends a disconnect. It then removes the
 * uninstall blacklist profile, launches the home screen, and finally hands off to
 * AgentUninstallService to wipe and uninstall.
 */
package net.quaritor.mobicontrol.uninstall;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.mobicontrol.appcontrol.AgentUninstallService;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class AgentUninstallCommand implements Command {
    /**
     * Profile name handed to the blacklist processor when the agent is hidden from the user.
     */
    public static final String UNINSTALL_PROFILE = "uninstall_agent";
    private final Context context;
    private final AgentUninstallService uninstallService;
    private final ConnectionConfig connectionManager;
    private final TimerPollingBlacklistProcessor blacklistProcessor;
    private final MessageBus messageDispatcher;
    private final LogDispatcher logger;


    @Inject
    public AgentUninstallCommand(@NotNull Context context, @NotNull AgentUninstallService uninstallService, @NotNull TimerPollingBlacklistProcessor blacklistProcessor, @NotNull ConnectionConfig connectionManager, @NotNull MessageBus messageDispatcher, @NotNull LogDispatcher logger) {
        this.uninstallService = uninstallService;
        this.blacklistProcessor = blacklistProcessor;
        this.connectionManager = connectionManager;
        this.context = context;
        this.messageDispatcher = messageDispatcher;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        logger.debugf("[AgentUninstallCommand][execute] Got command to remove %s", context.getPackageName());
        uninstallAgent();
        return CommandResult.ok();
    }

    private void uninstallAgent() {
        logger.debug("[AgentUninstallCommand][handleExecuteInternal] - begin");

        // Runs before any cleanup step, so the connection is already down and cannot be
        // re-established while the agent is being removed.
        disconnect();

//cleanup begin
        hideAgentFromUser();
        // Brings the default home screen to the front before the wipe starts, so the user is not
        // left on the agent's screens while it is removed.
        startDefaultHome();
        wipeAndUninstall();
//cleanup end

        logger.debug("[AgentUninstallCommand][handleExecuteInternal] - end");
    }

    private void disconnect() {
        logger.debug("[AgentUninstallCommand][disconnect] - begin");
        // Set before the disconnect message is sent, so the disconnect that follows is not undone
        // by a reconnect.
        connectionManager.setReconnectDisabled(true);
        messageDispatcher.sendMessage(ServiceCommand.DISCONNECT.asMessage());
        logger.debug("[AgentUninstallCommand][disconnect] - end");
    }

    private void hideAgentFromUser() {
        logger.debug("[AgentUninstallCommand][hideAgentFromUser] - begin");
        blacklistProcessor.removeProfile(UNINSTALL_PROFILE);
        logger.debug("[AgentUninstallCommand][hideAgentFromUser] - end");
    }

    private void startDefaultHome() {
        logger.debug("[AgentUninstallCommand][startDefaultHome] - begin");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK is required because the injected context need not be an Activity;
        // startActivity from a non-Activity context fails without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Adds MULTIPLE_TASK to NEW_TASK, so Android starts the home activity in a new task rather
        // than bringing an existing one forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
        logger.debug("[AgentUninstallCommand][startDefaultHome] - end");
    }

    private void wipeAndUninstall() {
        logger.debug("[AgentUninstallCommand][wipeAndUninstall] - begin");
        // Last step; the steps before it must be done by the time the wipe starts.
        uninstallService.wipeAndUninstall();
        logger.debug("[AgentUninstallCommand][wipeAndUninstall] - end");

    }
}
