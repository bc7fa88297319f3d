/*
 * Uninstalls the agent from the device in two stages. One of two public entry points first posts a
 * message on the bus, and both then queue the same pipeline task. That task clears the stored
 * connection settings and removes the device admin, then posts a delayed runnable on the injected
 * handler. When the runnable runs, the agent uninstalls its own package through the package
 * manager wrapper. The caller returns as soon as the task is queued, and the uninstall itself
 * starts at least AGENT_REMOVAL_DELAY later.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.DeviceAdminException;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.deployment.ConnectionSettings;

/**
 * Service to uninstall the agent.
 */
public class AgentUninstallService {

    /**
     * Delay in milliseconds, the unit Handler.postDelayed takes, so the self-uninstall starts
     * about ten seconds after it is scheduled.
     */
    private static final int AGENT_REMOVAL_DELAY = 10000;

    private final Context context;

    private final PackageManagerAdapter packageManager;

    final DeviceAdministrationManager administrationManager;

    private final TaskExecutor pipeline;

    private final MessageBus messageBus;

    private final Handler handler;

    final LogDispatcher logger;

    private final ConnectionSettings connectionSettings;

    /**
     * Constructor for the AgentUninstallService class.
     *
     * @param context         -      the android application context.
     * @param packageManager  -      a simple wrapper around the Android PackageManager class
     * @param administrationManager     - the DeviceAdministrationManager class
     * @param pipeline        -    the task execution pipeline
     */
    @Inject
    public AgentUninstallService(final Context context,  // NOSONAR
                                 final PackageManagerAdapter packageManager,
                                 final DeviceAdministrationManager administrationManager,
                                 final TaskExecutor pipeline,
                                 final MessageBus messageBus,
                                 final Handler handler,
                                 final LogDispatcher logger,
                                 final ConnectionSettings connectionSettings) {
        this.context = context;
        this.packageManager = packageManager;
        this.administrationManager = administrationManager;
        this.pipeline = pipeline;
        this.messageBus = messageBus;
        this.handler = handler;
        this.logger = logger;
        this.connectionSettings = connectionSettings;
    }

    /**
     * Processes a new "wipe and uninstall" message
     */
    public void wipeAndUninstall() {
        // Sent with sendMessageSilently before the uninstall work is queued, unlike the message in
        // uninstallAgent; both entry points then share doUninstall.
        messageBus.sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        doUninstall();
    }

    /**
     * Processes a new "uninstall" message
     */
    public void uninstallAgent() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "rollback"));
        doUninstall();
    }

    /**
     * Removes the device admin and schedules the actual uninstall
     */
    private void doUninstall() {
        // The work runs as a pipeline task rather than on the caller's thread, so doUninstall
        // returns before the admin is removed.
        pipeline.execute(new PipelineTask<Object, Throwable>() {
            @Override
            protected void executeInternal() throws Throwable {
                logger.debug("[AgentUninstallService][doUninstall] Removing device admin");
                // Connection settings are cleared before the admin call, so they are gone even
                // when disabling the admin fails below.
                disableDeviceAdminReactivation();
                try {
                    administrationManager.disableAdmin();
                } catch (final DeviceAdminException adminException) {
                    logger.errorWithCause(
                            "[AgentUninstallService.doUninstall][executeInternal] Error removing device admin, will still attempt to uninstall.",
                            adminException
                    );
                }

                delayedSelfUninstall();
            }
        });
    }

    final void delayedSelfUninstall() {
        // The runnable is posted to the injected handler and runs on that handler's thread after
        // AGENT_REMOVAL_DELAY; this method returns at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logger.debug("[AgentUninstallService.delayedSelfUninstall][run] uninstalling agent");
                leaveForBetterWorld();
            }
        }, AGENT_REMOVAL_DELAY);
    }

    final void disableDeviceAdminReactivation() {
        connectionSettings.clearAll();
    }

    final void leaveForBetterWorld() {
        try {
            // Uninstalls the agent's own package, named by the context. Only a result of 1 is
            // logged, any other value passes without a log line, and any exception is logged and
            // swallowed.
            final int result = packageManager.uninstallApplication(context.getPackageName());
            if (result == 1) {
                logger.debug("[AgentUninstallService][leaveForBetterWorld] So long, and thanks for all the fish");
            }
        } catch (Exception exception) {
            logger.errorWithCause("[AgentUninstallService][leaveForBetterWorld] Agent failed to uninstall itself",
                    exception);
        }
    }
}
