/*
 * Applies or wipes browser policy for every container that PolicyLookup returns. The default
 * container is handled in PolicyScope.Device and every other container in PolicyScope.Container.
 * For that scope the handler is taken from the injected map and called inside a PipelineTask
 * handed to TaskExecutor. The reporting variants give each container a report entry that starts
 * UNDEFINED and becomes SUCCESS, while plain apply, wipe and rollback only run the handlers.
 */
package net.quaritor.mobicontrol.browser;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.container.PolicyScope;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.featurereport.ReportingPolicy;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

public class CombinedBrowserPolicyProcessor extends ReportingPolicy {

    /**
     * Filled from the map binder in BrowserPolicyBindingModule. It holds only the scopes some
     * module added, so every scope reached in applyToScope or wipeInPipeline needs a binding.
     */
    final Map<PolicyScope, BrowserPolicyHandler> handlers;
    private final BrowserSettingsProvider settingsProvider;
    private final PolicyLookup policyLookup;
    private final TaskExecutor taskExecutor;
    private final LogDispatcher logger;

    @Inject
    public CombinedBrowserPolicyProcessor(@NotNull final Map<PolicyScope, BrowserPolicyHandler> handlers,
                                          @NotNull final BrowserSettingsProvider settingsProvider,
                                          @NotNull final PolicyLookup policyLookup,
                                          @NotNull final TaskExecutor taskExecutor,
                                          @NotNull final FeatureReportService reportService,
                                          @NotNull final LogDispatcher logger) {
        super(reportService);
        this.handlers = handlers;
        this.settingsProvider = settingsProvider;
        this.policyLookup = policyLookup;
        this.taskExecutor = taskExecutor;
        this.logger = logger;
    }

    @Override
    public void applyWithReporting() throws FeatureException {
        for (ContainerId containerId : policyLookup.getContainers()) {

            // Opens this container's report as UNDEFINED. The returned id lets the success path
            // update the same entry.
            final String reportId = getReporter().createContainerReport(payloadType(), containerId.getId(), ReportResult.UNDEFINED);
            try {
                final BrowserSettings browserSettings = settingsProvider.load(containerId.getId());
                // Example: for containers [default, secondary], the default one goes to the Device
                // handler and the other to the Container handler.
                applyInPipeline(containerId.isDefault() ? PolicyScope.Device : PolicyScope.Container, containerId, browserSettings);

                getReporter().updateContainerStatus(payloadType(), reportId, containerId.getId(), ReportResult.SUCCESS);
            } catch (Exception e) {
                // On any exception a separate FAILURE report is created and the error is rethrown
                // as FeatureException. That leaves the loop, so later containers are not
                // processed.
                getReporter().createContainerReport(payloadType(), containerId.getId(), ReportResult.FAILURE);
                throw new FeatureException("unexpected failure", e);
            } finally {
                // Runs for every container reached, whether it succeeded or failed, so the reports
                // queued so far are scheduled for sending even when the loop ends early.
                getReporter().scheduleSend();
            }
        }
    }

    @Override
    public void wipeWithReporting() throws FeatureException {
        for (ContainerId containerId : policyLookup.getContainers()) {

            final String reportId = getReporter().createContainerReport(payloadType(), containerId.getId(), ReportResult.UNDEFINED);
            try {
                // Same scope choice as in apply, but this path leads to the handler's reset
                // instead of apply.
                wipeInPipeline(containerId.isDefault() ? PolicyScope.Device : PolicyScope.Container, containerId);

                getReporter().updateContainerStatus(payloadType(), reportId, containerId.getId(), ReportResult.SUCCESS);
            } catch (Exception e) {
                getReporter().createContainerReport(payloadType(), containerId.getId(), ReportResult.FAILURE);
                throw new FeatureException("unexpected failure", e);
            } finally {
                getReporter().scheduleSend();
            }
        }
    }

    @Override
    public void apply() throws FeatureException {
        // No report entries here. Any exception inside the loop propagates and stops the remaining
        // containers.
        for (ContainerId containerId : policyLookup.getContainers()) {
            final BrowserSettings browserSettings = settingsProvider.load(containerId.getId());
            applyInPipeline(containerId.isDefault() ? PolicyScope.Device : PolicyScope.Container, containerId, browserSettings);
        }
    }

    @Override
    public void wipe() throws FeatureException {
        for (ContainerId containerId : policyLookup.getContainers()) {
            wipeInPipeline(containerId.isDefault() ? PolicyScope.Device : PolicyScope.Container, containerId);
        }
    }

    /**
     * Rollback does not restore earlier settings; it resets every container the same way wipe
     * does.
     */
    @Override
    public void rollback() throws FeatureException {
        wipe();
    }

    /**
     * Payload type tagged on every report entry this class creates.
     */
    @Override
    protected PayloadType payloadType() {
        return PayloadType.KnoxContainerBrowser;
    }

    /**
     * The caller loads the settings before the task is built, and the task captures the scope,
     * container and settings as final values.
     */
    private void applyInPipeline(final PolicyScope scope, final ContainerId containerId, final BrowserSettings settings) {
        logger.debugf("[CombinedBrowserPolicyProcessor][applyInPipeline] Applying settings %s for container %s in scope %s", settings, containerId, scope);

        final PipelineTask<Object, FeatureException> cmd = new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                applyToScope(containerId, scope, settings);
            }
        };

        // TaskExecutor decides when, and on which thread, the handler runs; this method does not
        // decide that.
        taskExecutor.execute(cmd);
    }

    private void applyToScope(final ContainerId containerId, final PolicyScope scope, final BrowserSettings settings) {
        // The handler is looked up when the task executes, not when the task is built.
        final BrowserPolicyHandler handler = handlers.get(scope);
        handler.apply(containerId, settings);
    }

    private void wipeInPipeline(final PolicyScope scope, final ContainerId containerId) {
        logger.debugf("[CombinedBrowserPolicyProcessor][wipeInPipeline] Wiping for container %s in scope %s", containerId, scope);

        final PipelineTask<Object, FeatureException> cmd = new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                final BrowserPolicyHandler handler = handlers.get(scope);
                handler.reset(containerId);
            }
        };

        taskExecutor.execute(cmd);
    }
}
