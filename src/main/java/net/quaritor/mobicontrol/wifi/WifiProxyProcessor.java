/*
 * Runs proxy changes and reconnects as admin pipeline tasks. Each public method wraps its work in
 * a PipelineTask, pairs it with the admin context in an AdminTask, and passes it to the
 * TaskExecutor. Inside the apply task, ProxyUpdater.updateProxy decides the outcome, and a
 * localized INFO or WARN message goes out on the message bus. A reconnect follows only on success.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.message.SecurityEventType;

import org.jetbrains.annotations.NotNull;

public class WifiProxyProcessor {

    final ProxyUpdater proxyManager;
    private final TaskExecutor taskExecutor;
    final MessageBus messenger;

    private final AdminContext adminContext;
    final Context context;

    final LogDispatcher logger;

    @Inject
    public WifiProxyProcessor(@NotNull final ProxyUpdater proxyManager,
                              @NotNull final AdminContext adminContext,
                              @NotNull final TaskExecutor taskExecutor,
                              @NotNull final Context context,
                              @NotNull final LogDispatcher logger,
                              @NotNull final MessageBus messenger) {
        this.proxyManager = proxyManager;
        this.adminContext = adminContext;
        this.taskExecutor = taskExecutor;
        this.context = context;
        this.logger = logger;
        this.messenger = messenger;
    }

    public void applyProxy(final String accessPointId, final ProxySettings2 proxySettings) {
        logger.debugf("[WifiProxyProcessor][apply] - begin - proxySettings: %s", proxySettings);
        // The parameters are final so the anonymous task can capture them. The task reads them
        // when the executor runs it, not when applyProxy is called.
        final PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                logger.debug("[WifiProxyProcessor][doApply] - begin");

                String message;
                // A false return means no saved network matched the SSID. In that case only a
                // warning message is sent and no reconnect happens.
                if (proxyManager.updateProxy(accessPointId, proxySettings)) {
                    // The success text receives the access point id, the host and the port as
                    // format arguments, in that order.
                    message = context.getString(StringResourceIds.wifi_proxy_configuration_successful,
                            accessPointId, proxySettings.getHost(), proxySettings.getPort());
                    messenger.sendMessage(DsMessage.createWithSeverity(message, SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.INFO));
                    // The reconnect comes after the message, so an exception from reconnect cannot
                    // prevent the success report.
                    proxyManager.reconnect();
                } else {
                    message = context.getString(StringResourceIds.wifi_proxy_configuration_failed, accessPointId);
                    messenger.sendMessage(DsMessage.createWithSeverity(message, SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.WARN));
                }
                logger.debug("[WifiProxyProcessor][doApply] - end");
            }
        };
        // What happens after the task is passed on depends on the TaskExecutor. applyProxy returns
        // nothing and reports the outcome only through the message bus.
        taskExecutor.execute(new AdminTask(task, adminContext));
        logger.debug("[WifiProxyProcessor][apply] - end");
    }

    /**
     * Runs the same reconnect that a successful apply performs, as its own admin task and without
     * touching proxy settings.
     */
    public void reconnect() {
        logger.debug("[WifiProxyProcessor][reconnect] - begin");
        PipelineTask<Void, MobiControlException> task = new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                proxyManager.reconnect();
            }
        };
        taskExecutor.execute(new AdminTask(task, adminContext));
        logger.debug("[WifiProxyProcessor][reconnect] - end");
    }
}
