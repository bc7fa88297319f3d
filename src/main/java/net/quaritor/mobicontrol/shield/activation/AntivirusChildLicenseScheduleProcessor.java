/*
 * Antivirus variant of the child-license sender. It passes every dependency to
 * BaseChildLicenseScheduleProcessor unchanged, with the activation manager chosen by the
 * @Antivirus qualifier. It supplies only the feature name and component number, which the base
 * class uses in logging, in matching wipe messages and in the activateWithKey call.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.shield.antivirus.Antivirus;
import net.quaritor.mobicontrol.sotiservices.LicenseServiceManager;

import org.jetbrains.annotations.NotNull;

public class AntivirusChildLicenseScheduleProcessor extends BaseChildLicenseScheduleProcessor {

    @Inject
    public AntivirusChildLicenseScheduleProcessor(
            @NotNull final ScheduleManager scheduleManager,
            @NotNull final AntivirusChildLicenseScheduleStorage scheduleStorage,
            @Antivirus @NotNull final BaseLicenseActivationManager licenseManager,
            @NotNull final LicenseServiceManager ssManager,
            @NotNull final AdminContext context,
            @NotNull final TaskExecutor taskExecutor,
            @NotNull final Executor executor, @NotNull final LogDispatcher logger) {
        super(scheduleManager, scheduleStorage, licenseManager, ssManager, context, taskExecutor, executor,
                logger);
    }

    @Override
    public String getFeatureName() {
        // Must equal the action carried by a featureWipe message for featureWipe to remove this
        // schedule.
        return "AntivirusProtection";
    }

    @Override
    public int getWebrootComponent() {
        return 1;
    }

}
