/*
 * Binds the child license processor for the WebFilter feature through Guice injection. It gets
 * WebFilter-specific schedule storage and the activation manager qualified with @Webfilter. Its
 * feature name and component value are the same as those of WebfilterScheduleProcessor, which
 * reschedules this processor after each authorized activation.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.sotiservices.LicenseServiceManager;
import net.quaritor.mobicontrol.shield.webfilter.Webfilter;

import org.jetbrains.annotations.NotNull;

public class WebFilterChildLicenseScheduleProcessor extends BaseChildLicenseScheduleProcessor {
    
    @Inject
    public WebFilterChildLicenseScheduleProcessor(@NotNull final ScheduleManager scheduleManager,
            @NotNull final WebFilterChildLicenseScheduleStorage childLicenseStorage,
            @Webfilter @NotNull final BaseLicenseActivationManager licenseActivationManager,
            @NotNull final LicenseServiceManager servicesManager,
            @NotNull final AdminContext adminContext,
            @NotNull final TaskExecutor executionPipeline,
            @NotNull final Executor executor,
            @NotNull final LogDispatcher logger) {
        // All the behaviour lives in BaseChildLicenseScheduleProcessor; this constructor only
        // chooses the injected storage and activation manager.
        super(scheduleManager, childLicenseStorage, licenseActivationManager, servicesManager, adminContext, 
                executionPipeline, executor, logger);
    }
    
    @Override
    public String getFeatureName() {
        return "WebFilter";
    }
    
    @Override
    public int getWebrootComponent() {
        // Same value that WebfilterScheduleProcessor.getWebrootComponent() returns.
        return 2;
    }
}
