/*
 * Binds SsScheduleProcessor for the WebFilter feature through Guice injection, supplying the
 * concrete schedule storage, the secure web license activation manager and the child license
 * processor. The executor qualified with @BackgroundExecutor runs the scheduled reactivations. The
 * feature name and component value returned here are shared with
 * WebFilterChildLicenseScheduleProcessor.
 */
package net.quaritor.mobicontrol.shield.activation;

import android.content.Context;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.message.BackgroundExecutor;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.sotiservices.LicenseServiceManager;
import net.quaritor.mobicontrol.shield.webfilter.SecureWebLicenseActivationManager;

import org.jetbrains.annotations.NotNull;

public class WebfilterScheduleProcessor extends SsScheduleProcessor {

    /**
     * The parameter types select which bindings the injector provides; the base class stores them
     * and uses the executor for doHandleSchedule.
     */
    @Inject
    protected WebfilterScheduleProcessor( @NotNull final WebFilterChildLicenseScheduleProcessor childLicenseTask,
                                          @NotNull final ScheduleManager scheduleManager,
                                          @NotNull final WebfilterScheduleStorage scheduleStorage,
                                          @NotNull final AdminContext adminContext,
                                          @NotNull final TaskExecutor executionPipeline,
                                          @NotNull final LicenseServiceManager ssManager,
                                          @NotNull final SecureWebLicenseActivationManager licenseActivationManager,
                                          @NotNull final MessageBus messageBus,
                                          @NotNull final Context context,
                                          @BackgroundExecutor @NotNull final Executor executor,
                                          @NotNull final LogDispatcher logger) {
        super(childLicenseTask, scheduleManager, scheduleStorage, adminContext, executionPipeline, ssManager,
                licenseActivationManager, messageBus, context, executor, logger);
    }
    
    @Override
    public int getWebrootComponent() {
        // Keys this feature's activate and deactivate calls and its retry count in the license
        // service manager; it equals the child processor's value.
        return 2;
    }

    @Override
    public String getFeatureName() {
        // A featureWipe message must carry exactly this string for this processor to run doWipe.
        return "WebFilter";
    }
}
