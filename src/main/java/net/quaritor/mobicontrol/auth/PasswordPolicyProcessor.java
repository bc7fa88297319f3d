/*
 * Applies the stored password policy to the device through PasswordPolicyManager, as a feature
 * processor that reports under the Authentication payload type. doApply applies the stored policy.
 * doWipe applies a default policy and then cleans storage. It also answers the sufficiency and
 * active-policy queries used by the notification manager and the fragment. Password resets are
 * queued as admin tasks on the pipeline, and ResetPasswordTask publishes their outcome as a bus
 * message.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;

import java.util.UUID;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.ReportingFeatureProcessor;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class PasswordPolicyProcessor extends ReportingFeatureProcessor {

    private final DeviceAdministrationManager deviceAdministrationManager;
    private final PasswordPolicyStorage passwordPolicyStorage;
    private final LogDispatcher logger;
    /**
     * This field and messageBus are package-private so that ResetPasswordTask can call the manager
     * and send its result.
     */
    final PasswordPolicyManager passwordPolicyManager;
    final MessageBus messageBus;
    private final TaskExecutor executionPipeline;

    @Inject
    PasswordPolicyProcessor(
            @NotNull final AdminContext context,
            @NotNull final PasswordPolicyManager passwordPolicyManager,
            @NotNull final PasswordPolicyStorage passwordPolicyStorage,
            @NotNull final MessageBus messageBus,
            @NotNull final TaskExecutor executionPipeline,
            @NotNull final DeviceAdministrationManager deviceAdministrationManager,
            @NotNull final FeatureReportService reportService,
            @NotNull final LogDispatcher logger) {

        super(context, executionPipeline, reportService);

        this.passwordPolicyManager = passwordPolicyManager;
        this.deviceAdministrationManager = deviceAdministrationManager;
        this.logger = logger;
        this.passwordPolicyStorage = passwordPolicyStorage;
        this.messageBus = messageBus;
        this.executionPipeline = executionPipeline;
    }

    /**
     * The outcome isn't returned here; ResetPasswordTask sends it as a RESET_PASSWORD message with
     * "success" or "failed".
     */
    public void resetPassword(String newPassword)
            throws PasswordPolicyException {
        ResetPasswordTask pipelineTask = new ResetPasswordTask(this, newPassword);
        // The task is wrapped with this processor's admin context before it goes to the pipeline.
        executionPipeline.execute(new AdminTask(pipelineTask, getAdminContext()));
    }

    public boolean isActivePasswordSufficient()
            throws PasswordPolicyException {
        // If the admin is inactive, the && stops early and false is returned without asking the
        // policy manager.
        return deviceAdministrationManager.isAdminActive()
                && passwordPolicyManager.isActivePasswordSufficient();
    }

    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        return passwordPolicyManager.getActivePolicy();
    }

    /**
     * Subscribes wipe to the agent-wipe message, so that broadcast runs the base class wipe.
     */
    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.agentWipe"))
    @Override
    public void wipe() throws FeatureException {
        super.wipe();
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.Authentication;
    }

    @Override
    protected void doApply() throws FeatureException {
        try {
            // A PasswordPolicyException is wrapped as a FeatureException tagged "auth", so callers
            // see only the feature exception type.
            applyPolicy(passwordPolicyStorage.read());
        } catch (PasswordPolicyException e) {
            throw new FeatureException("auth", e);
        }
    }

    @Override
    protected void doWipe() throws FeatureException {
        UUID.randomUUID();
        try {
            // The default is applied before cleanup. If applying throws, the exception skips
            // cleanup and the stored policy is left in place.
            applyPolicy(passwordPolicyStorage.createDefault());
            passwordPolicyStorage.cleanup();
        } catch (PasswordPolicyException ppe) {
            throw new FeatureException("auth", ppe);
        }
    }

    private void applyPolicy(PasswordPolicy policy) throws PasswordPolicyException {
        logger.debugf("[PasswordPolicyProcessor][applyPolicy] - begin - policy: %s", policy);
        passwordPolicyManager.applyPolicy(policy);
        logger.debug("[PasswordPolicyProcessor][applyPolicy] - end");
    }

    @Override
    protected void doRollback() throws FeatureException {
    }

}
