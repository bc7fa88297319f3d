/*
 * Connects the antivirus policy to the shared Webroot processing. The overridden hooks read the
 * enabled flag and the policy from AntivirusConfigStorage and push them to AntivirusManager. Both
 * activation paths run the licence step before the policy is applied, so a failed licence means
 * the stored policy never reaches the engine. The wipe hook hands the engine an empty config, and
 * clean() separately clears the stored policy.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureNames;
import net.quaritor.mobicontrol.shield.BaseWebrootProcessor;
import net.quaritor.mobicontrol.shield.activation.AntivirusChildLicenseScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.AntivirusScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.activation.LicenseActivationException;

import org.jetbrains.annotations.NotNull;

/**
 * The antivirus policy (settings section "Antivirus"). Apply gets the licence from the licence
 * service, activates it with the engine, hands the policy to the {@link AntivirusManager} and
 * starts the scan and quarantine schedules (featureApply "AntivirusProtection"); wipe hands the
 * engine an empty policy and gives the licence back.
 */
@AutoRegister
public class AntivirusProcessor extends BaseWebrootProcessor {

    private final AntivirusConfigStorage configStorage;
    private final AntivirusManager antivirusManager;
    /**
     * The same instance also goes to the base class; it is kept here so activateAntivirus can call
     * it directly.
     */
    private final BaseLicenseActivationManager licenseActivationManager;

    @Inject
    public AntivirusProcessor(@NotNull final AntivirusConfigStorage configStorage,
                              @Antivirus @NotNull final BaseLicenseActivationManager licenseActivationManager,
                              @NotNull final AntivirusManager antivirusManager,
                              @NotNull final AntivirusScheduleProcessor scheduleProcessor,
                              @NotNull final AntivirusChildLicenseScheduleProcessor childLicenseScheduleProcessor,
                              @NotNull final AdminContext context,
                              @NotNull final TaskExecutor taskExecutor,
                              @NotNull final MessageBus messageBus,
                              @NotNull final FeatureReportService featureReportService,
                              @NotNull final LogDispatcher logger) {
        super(scheduleProcessor, childLicenseScheduleProcessor, licenseActivationManager, context, taskExecutor,
                featureReportService, messageBus, logger);
        this.configStorage = configStorage;
        this.antivirusManager = antivirusManager;
        this.licenseActivationManager = licenseActivationManager;
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.Antivirus;
    }

    @Override
    protected String getFeatureName() {
        return FeatureNames.ANTIVIRUS_PROTECTION;
    }

    @Override
    protected boolean isEnabled() {
        // The stored policy's flag is the only switch here: while it is false, activation and
        // service start do nothing.
        return configStorage.isAntivirusEnabled();
    }

    @Override
    protected void applyEmptyConfig() {
        // This is the wipe path: the engine receives AntivirusConfig.empty() instead of the stored
        // policy, which clean() clears on its own.
        antivirusManager.apply(AntivirusConfig.empty());
    }

    @Override
    protected void activateFeature() throws LicenseActivationException {
        // Apply and service start share activateAntivirus, so both re-check the enabled flag and
        // the licence before pushing the policy.
        activateAntivirus();
    }

    @Override
    protected void activateOnServiceStart() throws LicenseActivationException {
        activateAntivirus();
    }

    @Override
    protected void clean() {
        configStorage.clean();
    }

    /**
     * The policy reaches the engine only once the licence is active.
     */
    private void activateAntivirus() throws LicenseActivationException {
        // When the policy is disabled, no licence is activated and the engine gets no new policy.
        // A LicenseActivationException from the next line reaches the caller before apply runs.
        if (isEnabled()) {
            licenseActivationManager.activateLicenseIfNeeded();
            antivirusManager.apply(configStorage.get());
        }
    }
}
