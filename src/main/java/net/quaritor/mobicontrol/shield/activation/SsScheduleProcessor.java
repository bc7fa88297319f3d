/*
 * Keeps a feature's license activated against a remote license service through ssManager, and
 * renews it on a periodic schedule. apply activates right away, with one retry after a two-second
 * pause. Each authorized activation stores the product id as the license and saves a periodic
 * schedule whose period is the response's expiry. When the schedule fires, handleSchedule passes
 * the work to the executor, and doHandleSchedule activates again, counting failures in ssManager
 * up to MAX_RETRY before it broadcasts a featureWipe message. Wiping removes the schedule and its
 * storage, clears the retry count and, if the schedule was active, asks the service to deactivate
 * with the child license.
 */
package net.quaritor.mobicontrol.shield.activation;

import android.content.Context;

import com.google.common.base.Optional;

import java.util.concurrent.Executor;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.ScheduledAdminFeature;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.sotiservices.ActivationResponse;
import net.quaritor.mobicontrol.sotiservices.LicenseServiceManager;
import net.quaritor.mobicontrol.shield.BaseScheduleStorage;
import net.quaritor.mobicontrol.util.DateUtils;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public abstract class SsScheduleProcessor extends ScheduledAdminFeature<BaseScheduleStorage> {

    /**
     * Number of failed scheduled activations tolerated: the count starts at 0 and is incremented
     * before the check, so the feature is wiped on the sixth consecutive failure (6 > 5).
     */
    private static final int MAX_RETRY = 5;
    /**
     * Pause in milliseconds (2 * 1000 = 2000) between the two connect attempts in apply.
     */
    private static final int ACTIVATE_RETRY_PERIOD = 2 * 1000;

    //~10 years
    private static final long END_TIME = 10L * 365 * 24 * 60 * 60 * 1000;
    /**
     * Scales the interval given to createSchedule by 1000, so an interval in seconds becomes a
     * period in milliseconds; for example, an expiry of 3600 gives 3,600,000.
     */
    private static final long PERIOD_MULTIPLIER = 1000L;
    
    private final BaseLicenseActivationManager licenseActivationManager;
    /**
     * Performs activate and deactivate calls and keeps the per-component retry count and the retry
     * period used by handleRetry.
     */
    private final LicenseServiceManager ssManager;
    private final MessageBus messageBus;
    private final Executor executor;
    private final Context context;
    /**
     * Rescheduled after each authorized scheduled activation, so the child license is sent again.
     */
    private final BaseChildLicenseScheduleProcessor childLicenseProcessor;
    
    protected SsScheduleProcessor(@NotNull final BaseChildLicenseScheduleProcessor childLicenseProcessor,
                                  @NotNull final ScheduleManager scheduleManager,
                                  @NotNull final BaseScheduleStorage scheduleStorage,
                                  @NotNull final AdminContext adminContext,
                                  @NotNull final TaskExecutor executionPipeline,
                                  @NotNull final LicenseServiceManager ssManager,
                                  @NotNull final BaseLicenseActivationManager licenseActivationManager,
                                  @NotNull final MessageBus messageBus,
                                  @NotNull final Context context,
                                  @NotNull final Executor executor,
                                  @NotNull final LogDispatcher logger) {
        super(scheduleManager, scheduleStorage, adminContext, executionPipeline, logger);
        this.childLicenseProcessor = childLicenseProcessor;
        this.ssManager = ssManager;
        this.licenseActivationManager = licenseActivationManager;
        this.messageBus = messageBus;
        this.context = context;
        this.executor = executor;
    }

    @Override
    public void serviceStart() throws FeatureException {
        getLogger().debugf("[%s][serviceStart] starting service to schedule SS callback", this);
        // The stored schedule is registered from a pipeline task rather than directly on the
        // calling thread.
        getExecutionPipeline().execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                addSchedule();
            }
        });
    }

    @Override
    protected void handleSchedule() {
        getLogger().debugf("[%s][handleSchedule] creating task to handle asynchronously", this);
        // Returns at once; the remote activation in doHandleSchedule runs on the executor, so the
        // schedule callback is not held up by the network call.
        executor.execute(new Runnable() {
            @Override
            public void run() {            
                doHandleSchedule();
            }
        });
    }

    @Override
    public void apply() throws FeatureException {
        getLogger().debugf("[%s][apply] begin", this);
        // Starts from a clean state: stored license data is cleared and the retry count reset, so
        // later scheduled retries count from zero.
        licenseActivationManager.clean();
        ssManager.setRetryCount(getWebrootComponent(), 0);
        // connect returns false only when no response arrived; an unauthorized response throws
        // from inside connect, so it never reaches the second attempt.
        boolean connected = connect();
        
        if (!connected) {
            // One more attempt after 2 seconds; if that also gets no response, the schedule is
            // removed, a DEVICE_ERROR event is sent and apply throws.
            sleep();
            connected = connect();
            
            if (!connected) {
                getLogger().errorf("[%s][apply] - Unable to contact Acme Cloud to activate webroot", this);
                removeScheduleAndClean();
                messageBus.sendMessage(DsMessage.create(
                        createErrorMessage(context.getString(StringResourceIds.failed_to_contact_ss)),
                        SecurityEventType.DEVICE_ERROR));
                throw new FeatureException(getFeatureName(), "Failed to contact Acme Cloud");
            }
        }

        getLogger().debugf("[%s][apply] - end", this);
    }

    /**
     * An interruption is only logged, so apply moves on to its second attempt early instead of
     * failing.
     */
    private void sleep() {
        try {
            Thread.sleep(ACTIVATE_RETRY_PERIOD);
        } catch (final InterruptedException e) {
            getLogger().warningWithCausef(e, "[%s][apply] ", this);
        }
    }

    /**
     * Yields true whenever any response arrived; scheduleSsCall then either stores the license and
     * schedules the next call, or removes the schedule and reports, in which case this throws with
     * the response's device id as the message.
     */
    private boolean connect() throws FeatureException {
        boolean connected = false;
        
        final Optional<ActivationResponse> response = ssManager.activate(getWebrootComponent());
        
        if (response.isPresent()) {
            connected = true;
            final ActivationResponse ssResponse = response.get();
            final boolean authorized = scheduleSsCall(ssResponse);
            
            if (!authorized) {
                throw new FeatureException(getFeatureName(), ssResponse.getDeviceId());
            }         
        }

        return connected;
    }

    @Override
    public void wipe() throws FeatureException {
        doWipe();
    }

    /**
     * Does nothing, so this path leaves the schedule, retry count and child license in place; the
     * cleanup runs only through wipe and featureWipe.
     */
    @Override
    public void agentWipe() {

    }

    @Override
    protected void doWipe() throws FeatureException {
        getLogger().debugf("[%s][doWipe] - Cleaning schedules", this);
        // Whether the schedule is active must be read before removeScheduleAndClean deletes it; it
        // decides whether the service is asked to deactivate.
        final boolean wasScheduled = this.getScheduleStorage().getSchedule().isActive(DateUtils.nowMillis());
        this.removeScheduleAndClean();
        ssManager.clearRetryCount(getWebrootComponent());
        
        if (wasScheduled) {
            getLogger().debugf("[%s][doWipe] calling Acme Cloud to deactivate", this);
            final Optional<ActivationResponse> response = 
                    ssManager.deactivate(getWebrootComponent(), 
                            licenseActivationManager.getChildLicense());
            // A present response with a non-blank device id counts as a failure, because this
            // class carries the service's failure text in that field, as scheduleSsCall also does;
            // a present response with a blank device id is the silent success case.
            if (response.isPresent() && StringUtils.hasNonWhitespace(response.get().getDeviceId())) {
                getLogger().errorf("[%s][doWipe] - Failed to deactivate webroot with Acme Cloud: %s", 
                        this,
                        response.get().getDeviceId());
            } else if (!response.isPresent()) {
                getLogger().errorf("[%s][doWipe] - Failed to contact Acme Cloud to deactivate webroot", this);
            }
            getLogger().debugf("[%s][doWipe] Finished calling Acme Cloud to deactivate", this);
        }
        
        // The child license is removed in every case, after it has been used for the deactivate
        // call above.
        licenseActivationManager.removeChildLicense();

        getLogger().debugf("[%s][doWipe] - End", this);
    }

    /**
     * Has three outcomes: with no response, or a response whose device id and product id are both
     * blank, it goes to handleRetry. Otherwise the response goes to scheduleSsCall, and the retry
     * count resets to 0 even when authorization is refused. For example, a blank product id with
     * device id "denied" removes the schedule, sends an error and skips the child license, but
     * still resets the count.
     */
    protected void doHandleSchedule() {
        getLogger().debugf("[%s][doHandleSchedule] begin", this);
        final Optional<ActivationResponse> license = ssManager.activate(getWebrootComponent());

        if (license.isPresent()) {
            final ActivationResponse response = license.get();
            final boolean bothNull = StringUtils.isBlank(response.getDeviceId())
                    && StringUtils.isBlank(response.getProductId());
            if (bothNull) {
                handleRetry();
            } else {
                if (scheduleSsCall(response)) {
                    scheduleChildLicenseTransmission();
                }
                ssManager.setRetryCount(getWebrootComponent(), 0);
            }
        } else {
            handleRetry();
        }

        getLogger().debugf("[%s][doHandleSchedule] end", this);
    }

    /**
     * Example: a stored count of 2 becomes 3, is saved, and the message reports 5 - 3 + 1 = 3
     * attempts left. A stored count of 5 becomes 6, which exceeds MAX_RETRY, so the feature is
     * wiped and the count is not saved.
     */
    private void handleRetry() {
        final int retryCount = ssManager.getRetryCount(getWebrootComponent()) + 1;
        if (retryCount > MAX_RETRY) {
            lostContactDoWipe();
        } else {
            ssManager.setRetryCount(getWebrootComponent(), retryCount);
            final int retryTime = ssManager.getRetryPeriod();

            getLogger().errorf("[%s][handleRetry] Failed to contact SS, scheduling next retry for %s seconds. " +
                    "Num retries: %d", this, retryTime, retryCount);

            // The remaining count includes the attempt about to be scheduled: the first failure
            // reports 5 and the fifth reports 1.
            final String message = String.format(context.getString(StringResourceIds.failed_to_reconnect_ss), 
                    MAX_RETRY - retryCount + 1);

            messageBus.sendMessage(DsMessage.create(createErrorMessage(message), 
                    SecurityEventType.DEVICE_ERROR));

            // Replaces the expiry-based schedule with one that repeats every retry period. It
            // stays in use until an authorized activation makes scheduleSsCall save an
            // expiry-based schedule again.
            createAndAddNewSchedule(retryTime);
        }
    }

    private void scheduleChildLicenseTransmission() {
        try {
            // Clears the record of the last child license sent before scheduling the child task; a
            // failure here is only logged and does not undo the activation that just succeeded.
            childLicenseProcessor.deleteLastChildLicenseSent();
            childLicenseProcessor.scheduleTask();
        } catch (final FeatureException e) {
            getLogger().warningWithCausef(e, "[%s][scheduleChildLicenseTransmission] failed to schedule task" +
                            " to send child license to Acme Cloud", this);
        }
    }

    /**
     * After the error event, the wipe is requested as a bus message carrying the feature name as
     * its action rather than by calling doWipe directly; a failed send is only logged.
     */
    private void lostContactDoWipe() {
        getLogger().errorf("[%s][lostContactDoWipe] Contact to Acme Cloud has been lost, %s retries, " +
                "wiping feature %s", this, MAX_RETRY, getFeatureName());

        messageBus.sendMessage(DsMessage.create(
                createErrorMessage(context.getString(StringResourceIds.lost_contact_ss)),
                SecurityEventType.DEVICE_ERROR));
        try {
            messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.featureWipe", getFeatureName()));
        } catch (final MessageBusException e) {
            getLogger().errorf("[%s][lostContactDoWipe] Failed to wipe feature: %s", this, getFeatureName());
        }
    }

    @Subscribe(descriptor = @ActionFilter(value = "net.quaritor.mobicontrol.featureWipe"))
    public void featureWipe(Message2 message) {
        getLogger().debugf("[%s][featureWipe] begin", this);
        
        if (message.isAction(getFeatureName())) {
            try {
                getLogger().debugf("[%s][featureWipe] Removing schedule to activate with Acme Cloud, " +
                        "for: %s", this, getFeatureName());

                doWipe();
            } catch (final FeatureException e) {
                getLogger().errorWithCausef(e, "[%s][featureWipe] Failed to wipe feature: %s", this,
                        getFeatureName());
            }
        }
        
        getLogger().debugf("[%s][featureWipe] end", this);
    }

    /**
     * @return true, if the activation was authorized and the next execution scheduled, false otherwise
     */
    private boolean scheduleSsCall(@NotNull ActivationResponse response) {
        // Authorization depends only on a non-blank product id; on success the device id is not
        // used.
        boolean authorized = true;
        final String productId = response.getProductId();

        if (StringUtils.hasNonWhitespace(productId)) {
            storeLicenseAndCreateSchedule(response);
        } else {
            getLogger().errorf("[%s][scheduleSsCall] - Acme Cloud did not authorize webroot activation: %s", this, response.getDeviceId());

            removeScheduleAndClean();
            messageBus.sendMessage(DsMessage.create(createErrorMessage(response.getDeviceId()), SecurityEventType.DEVICE_ERROR));
            authorized = false;
        }

        return authorized;
    }

    private void storeLicenseAndCreateSchedule(@NotNull ActivationResponse response) {
        // The product id is what gets stored as the license, and the response's expiry becomes the
        // interval of the next schedule.
        licenseActivationManager.storeLicense(response.getProductId());
        getLogger().debugf("[%s][storeLicenseAndCreateSchedule] scheduling next execution for: %s seconds",
                this, response.getExpiry());
        createAndAddNewSchedule(response.getExpiry());
    }

    protected void createSchedule(long interval) {
        // Builds a schedule that starts now and ends about ten years later, with period interval *
        // 1000; for example, 86400 gives 86,400,000 ms. It is only saved to storage;
        // createAndAddNewSchedule also registers it.
        final long now = DateUtils.nowMillis();
        final Schedule schedule = new PeriodicSchedule(getScheduleStorage().getScheduleId(),
                now,
                now + END_TIME,
                PERIOD_MULTIPLIER * interval,
                true);
        this.getScheduleStorage().saveSchedule(schedule);
    }

    protected void createAndAddNewSchedule(long interval) {
        // The new schedule is saved to storage before addSchedule runs, replacing the schedule
        // saved earlier.
        this.createSchedule(interval);
        this.addSchedule();
    }

    /**
     * Unregisters the schedule and then clears its storage; doWipe reads the storage before
     * calling this.
     */
    protected void removeScheduleAndClean() {
        this.removeSchedule();
        this.getScheduleStorage().clean();
    }

    /**
     * Prefixes the cause with the feature name, for example "WebFilter: " followed by the text.
     */
    private String createErrorMessage(String cause) {
        return this.getFeatureName() + ": " + cause;
    }

    /**
     * Serves as the action of featureWipe messages and as the prefix of every error message sent.
     */
    public abstract String getFeatureName();
    
    /**
     * Passed to every ssManager call, which keeps the retry count for each component value
     * separately.
     */
    public abstract int getWebrootComponent();
}
