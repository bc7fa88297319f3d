/*
 * Base for a licensed protection feature that depends on an SS processor and a child license
 * schedule. Applying checks isEnabled, applies the SS processor, activates the feature, schedules
 * the child license task and then announces the feature on the message bus; a license activation
 * failure wipes the SS processor and surfaces as a FeatureException. Wiping announces the wipe
 * first, activates the license so an empty config can be applied, then deactivates it, and clears
 * local and license state on every exit. Service start and agent upgrade messages re-run
 * activation or the SS apply on the execution pipeline.
 */
package net.quaritor.mobicontrol.shield;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.ReportingFeatureProcessor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.shield.activation.BaseChildLicenseScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.activation.LicenseActivationException;
import net.quaritor.mobicontrol.shield.activation.LicenseDeactivationException;
import net.quaritor.mobicontrol.shield.activation.SsScheduleProcessor;

import org.jetbrains.annotations.NotNull;

public abstract class BaseWebrootProcessor extends ReportingFeatureProcessor {

    final SsScheduleProcessor ssProcessor;
    private final BaseChildLicenseScheduleProcessor childLicenseScheduleProcessor;
    private final BaseLicenseActivationManager licenseActivationManager;
    private final MessageBus messageBus;
    final LogDispatcher logger;

    protected BaseWebrootProcessor(@NotNull final SsScheduleProcessor ssProcessor,
                                   @NotNull BaseChildLicenseScheduleProcessor childLicenseScheduleProcessor,
                                   @NotNull BaseLicenseActivationManager licenseActivationManager,
                                   @NotNull AdminContext adminContext,
                                   @NotNull TaskExecutor pipelineFactory,
                                   @NotNull FeatureReportService featureReportService,
                                   @NotNull MessageBus messageBus,
                                   @NotNull LogDispatcher logger) {
        super(adminContext, pipelineFactory, featureReportService);
        this.ssProcessor = ssProcessor;
        this.childLicenseScheduleProcessor = childLicenseScheduleProcessor;
        this.licenseActivationManager = licenseActivationManager;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    protected abstract String getFeatureName();

    protected abstract boolean isEnabled();

    protected abstract void applyEmptyConfig();

    protected abstract void activateFeature() throws LicenseActivationException;

    protected abstract void activateOnServiceStart() throws LicenseActivationException;

    protected abstract void clean();

    /**
     * Subscribed to the agent wipe message, so an agent wipe runs the same doWipe as a direct
     * wipe.
     */
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    @Override
    public void wipe() throws FeatureException {
        doWipe();
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.service.startup"))
    public void serviceStart() {
        // Runs on the execution pipeline. A LicenseActivationException is only logged, and no
        // other recovery is attempted here.
        getExecutionPipeline().execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                try {
                    activateOnServiceStart();
                } catch (LicenseActivationException e) {
                    logger.errorWithCausef(e, "[%s][serviceStart] failed to re-apply feature: %s", getTag(), getFeatureName());
                }
            }
        });
    }

    @Override
    protected void doApply() throws FeatureException {

        final boolean enabled = isEnabled();
        logger.debugf("[%s][doApply] - enabled? %s", getTag(), enabled);
        if (enabled) {

            // The SS processor is applied before activation. If that apply throws
            // FeatureException, the exception propagates and activation is not attempted.
            ssProcessor.apply();

            try {
                activateFeature();
                // The child license task and the featureApply message follow only a successful
                // activation.
                childLicenseScheduleProcessor.scheduleTask();
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.featureApply", getFeatureName()));

            } catch (final LicenseActivationException e) {
                // Undoes the SS apply so that a failed activation does not leave it in place, then
                // reports the failure under this feature's name.
                ssProcessor.wipe();
                throw new FeatureException(getFeatureName(), e);

            }


        }
        logger.debugf("[%s][doApply] - end", getTag());
    }

    @Override
    protected void doWipe() throws FeatureException {
        logger.debugf("[%s][doWipe] Sending wipe message for schedule processors", getTag());
        // Sent before any license work, so schedule processors that listen for featureWipe drop
        // their schedules even if the steps below fail.
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.featureWipe", getFeatureName()));

        logger.debugf("[%s][doWipe] Start wiping", getTag());
        try {

            // None of the catch clauses below catches this FeatureException, but the finally block
            // still runs, so local and license state are cleared before it propagates.
            if (!licenseActivationManager.isLicenseAvailable()) {
                logger.debugf("[%s][doWipe] license is not present", getTag());
                throw new FeatureException(getFeatureName(), "License error");
            }

            licenseActivationManager.activateLicenseIfNeeded();

            // Placed between activation and deactivation, so the empty config is applied while the
            // license is active.
            applyEmptyConfig();

            licenseActivationManager.deactivateLicense();

            logger.debugf("[%s][doWipe] Wiping Done", getTag());

        } catch (final LicenseActivationException e) {
            logger.errorWithCausef(e, "[%s][doWipe] Error in license activation", getTag());
            throw new FeatureException(getFeatureName(), "License error", e);
        } catch (final LicenseDeactivationException e) {
            logger.errorWithCausef(e, "[%s][doWipe] License deactivation exception", getTag());
            throw new FeatureException(getFeatureName(), "License error", e);
        } finally {
            // Runs on every path out of the try, including the missing-license throw and both
            // wrapped license errors.
            clean();
            licenseActivationManager.clean();
            logger.debugf("[%s][doWipe] - end", getTag());
        }
    }

    @Override
    protected void doRollback() throws FeatureException {
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.AGENT_UPGRADED"))
    public void upgrade() {
        logger.debugf("[%s][upgrade] upgrade message received. feature enabled? %s", getTag(), isEnabled());

        // Nothing is done on upgrade when the feature is disabled.
        if (isEnabled()) {
            // get new license
            getExecutionPipeline().execute(new PipelineTask<Object, Throwable>() {

                @Override
                protected void executeInternal() {
                    try {
                        logger.debugf("[%s][upgrade] call SS to get new license", getTag());
                        // Failures are only logged, and activateFeature is not called on this
                        // path.
                        ssProcessor.apply();
                    } catch (FeatureException e) {
                        logger.errorWithCausef(e, "[%s][upgrade] Failed to get new license from SS", getTag());
                    }
                }
            });
        }
    }

    protected BaseLicenseActivationManager getLicenseActivationManager() {
        return licenseActivationManager;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected String getTag() {
        return this.getClass().getSimpleName();
    }


}
