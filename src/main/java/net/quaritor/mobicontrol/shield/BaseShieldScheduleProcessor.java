/*
 * Base for antivirus schedule features that run only while a license is available. It listens on
 * the message bus for feature apply and wipe messages and maps them to doApply and doWipe. When
 * the schedule fires, handleSchedule runs on the execution pipeline. With a license, it activates
 * the license if needed and calls the subclass's handleScheduleInternal; otherwise it removes the
 * schedule and sends a warning to DS. Wiping removes the schedule and deletes its stored value.
 */
package net.quaritor.mobicontrol.shield;

import android.content.Context;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.ScheduledAdminFeature;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.activation.LicenseActivationException;

@AutoRegister
public abstract class BaseShieldScheduleProcessor<T extends BaseScheduleStorage> extends ScheduledAdminFeature<T> {

    /**
     * Kept here as well as passed to the superclass, so that getScheduleStorage returns the
     * concrete subtype T.
     */
    private final T scheduleStorage;
    final BaseLicenseActivationManager licenseActivatorManger;
    final LogDispatcher logger;
    private final MessageBus messageBus;
    private final Context context;

    protected BaseShieldScheduleProcessor(
            final ScheduleManager scheduleManager,
            final T scheduleStorage,
            final BaseLicenseActivationManager licenseActivatorManger,
            final MessageBus messageBus,
            final AdminContext adminContext,
            final Context context,
            final TaskExecutor pipelineFactory,
            final LogDispatcher logger) {
        super(scheduleManager, scheduleStorage, adminContext, pipelineFactory, logger);
        this.scheduleStorage = scheduleStorage;
        this.licenseActivatorManger = licenseActivatorManger;
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.featureApply"))
    public void featureApply(final Message2 msg) {
        getLogger().debugf("[%s][featureApply] begin", this);

        // BaseWebrootProcessor sends messages with this filter after a successful activation,
        // carrying its feature name. Only the AntivirusProtection action is acted on. A
        // FeatureException is logged, not rethrown, so the subscriber returns normally.
        if (msg.isAction("AntivirusProtection")) {
            try {
                doApply();
            } catch (final FeatureException e) {
                getLogger().errorWithCausef(e, "[%s][featureApply] Failed to apply antivirus schedule", getTag());
            }
        }

        getLogger().debugf("[%s][featureApply] end", this);
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.featureWipe"))
    public void featureWipe(final Message2 msg) {
        getLogger().debugf("[%s][featureWipe] begin", this);

        if (msg.isAction("AntivirusProtection")) {
            try {
                // Follows the same rule as featureApply. BaseWebrootProcessor sends this message
                // before it touches the license.
                doWipe();
            } catch (final FeatureException e) {
                getLogger().errorWithCausef(e, "[%s][featureWipe] Failed to wipe antivirus schedule", getTag());
            }
        }

        getLogger().debugf("[%s][featureWipe] end", this);
    }

    protected BaseLicenseActivationManager getLicenseActivatorManger() {
        return licenseActivatorManger;
    }

    @Override
    protected void doWipe() throws FeatureException {
        logger.debugf("[%s][doWipe] - begin", getTag());
        // Removes the registered schedule first, then deletes the stored value, so a later apply
        // starts from createDefaultSchedule.
        removeSchedule();
        scheduleStorage.clean();
        logger.debugf("[%s][doWipe] - end", getTag());
    }

    @Override
    protected void doApply() throws FeatureException {
        logger.debugf("[%s][doApply] - begin", getTag());

        // Without a license, the inherited apply is skipped and nothing is scheduled. Unlike
        // handleSchedule, this path sends no message.
        if (licenseActivatorManger.isLicenseAvailable()) {
            super.doApply();
        }

        logger.debugf("[%s][doApply] - end", getTag());
    }

    @Override
    protected LogDispatcher getLogger() {
        return logger;
    }

    @Override
    protected T getScheduleStorage() {
        return scheduleStorage;
    }

    @Override
    protected void handleSchedule() {
        // The license is checked again at each run, on the execution pipeline. If the license is
        // lost after apply, the next run removes the schedule and warns DS instead of doing the
        // work.
        getExecutionPipeline().execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {

                logger.debugf("[%s][handleSchedule]$[run] - begin", getTag());

                if (licenseActivatorManger.isLicenseAvailable()) {
                    logger.debugf("[%s][handleSchedule]$[run] - license is active - can proceed", getTag());
                    activateLicenseAndHandleSchedule();
                } else {
                    removeSchedule();
                    sendLicenseIsNotActivatedToDs();
                    logger.errorf("[%s][handleSchedule]$[run] - can not activated licence", getTag());
                }
                logger.debugf("[%s][handleSchedule]$[run] - end", getTag());
            }
        });
    }

    /**
     * activateLicenseIfNeeded must succeed before handleScheduleInternal runs. If it throws
     * LicenseActivationException, the subclass work is skipped and DS gets the same warning as for
     * a missing license, but the schedule is kept.
     */
    final void activateLicenseAndHandleSchedule() {
        try {
            licenseActivatorManger.activateLicenseIfNeeded();

            handleScheduleInternal();
        } catch (LicenseActivationException e) {
            sendLicenseIsNotActivatedToDs();
            logger.errorWithCause("[BaseShieldScheduleProcessor][activateLicenseAndHandleSchedule] can not activated licence.", e);
        }

    }

    /**
     * Sends the localized license_is_not_activated text as a custom message with WARN severity.
     */
    final void sendLicenseIsNotActivatedToDs() {
        logger.infof("[%s][handleScheduleInternal] - license is inactive - sending message to DS.", getTag());
        final String message = context.getString(StringResourceIds.license_is_not_activated);
        final Message2 msg = DsMessage.createWithSeverity(message, SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.WARN);
        messageBus.sendMessage(msg);
    }

    protected abstract void handleScheduleInternal();

    /**
     * Uses the concrete subclass's simple name, so log lines identify the feature.
     */
    public String getTag() {
        return this.getClass().getSimpleName();
    }
}
