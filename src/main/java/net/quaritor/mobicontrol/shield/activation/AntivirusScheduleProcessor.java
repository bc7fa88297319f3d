/*
 * Antivirus variant of SsScheduleProcessor. The constructor forwards the antivirus child-license
 * processor, the antivirus schedule storage and license manager, and the shared services to the
 * base class, and the two overrides supply the feature name and component number.
 */
package net.quaritor.mobicontrol.shield.activation;

import android.content.Context;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.message.BackgroundExecutor;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.shield.antivirus.AntivirusLicenseActivationManager;
import net.quaritor.mobicontrol.sotiservices.LicenseServiceManager;

import org.jetbrains.annotations.NotNull;

public class AntivirusScheduleProcessor extends SsScheduleProcessor {

    @Inject
    protected AntivirusScheduleProcessor(
            @NotNull final AntivirusChildLicenseScheduleProcessor avChildScheduleProcessor,
            @NotNull final ScheduleManager scheduleManager,
            @NotNull final AntivirusScheduleStorage avScheduleStorage,
            @NotNull final AdminContext context,
            @NotNull final TaskExecutor taskExecutor,
            @NotNull final LicenseServiceManager ssManager,
            @NotNull final AntivirusLicenseActivationManager avLicenseManager,
            @NotNull final MessageBus messageBus,
            @NotNull final Context appContext,
            @NotNull @BackgroundExecutor final Executor executor,
            @NotNull final LogDispatcher logger) {
        super(avChildScheduleProcessor, scheduleManager, avScheduleStorage, context, taskExecutor,
                ssManager, avLicenseManager, messageBus, appContext, executor, logger);
    }

    @Override
    public int getWebrootComponent() {
        // Matches AntivirusChildLicenseScheduleProcessor in both component number and feature
        // name, so both processors describe the same feature.
        return 1;
    }

    @Override
    public String getFeatureName() {
        return "AntivirusProtection";
    }


}
