/*
 * Records feature task results as reports in the DAO, sends them to the server in a buffered
 * FeatureStatusMessage, and deletes them after the server acknowledges them. Results are written
 * by runReported and updateStatus, and scheduleSend queues sendPendingReports on the scheduler.
 * That method sends every stored report through storage.runIfNoneWaiting, then marks the reports
 * SENT and saves their ids as waiting. An ERROR_MESSAGE_RECEIVED message with error 0 drains those
 * ids, deletes the reports and schedules another send. A disconnect or post-startup message drains
 * the ids and sets those reports back to READY_TO_SEND, while failureCount, shared by the send and
 * scheduling paths, lengthens the retry delay.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.quaritor.message.FeatureStatusMessage;
import net.quaritor.message.SyncResult;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;
import net.quaritor.scheduling.TaskScheduler;

import static net.quaritor.mobicontrol.util.func.collections.LazyIterable.of;

/**
 * Service responsible for storing/retrieving/sending of feature reports.
 */
@Subscribe(filters = {
        @ActionFilter(action = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED"),
        @ActionFilter(action = "net.quaritor.mobicontrol.lifecycle.post_startup"),
        @ActionFilter(action = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"),
        @ActionFilter(action = "net.quaritor.mobicontrol.agentWipe")
})
public class FeatureReportService implements MessageReceiver {

    // The retry delay grows by this amount per consecutive failure; for example, 3 failures give a
    // delay of 300 ms.
    private static final long RETRY_DELAY_MS = 100;
    // The waiting ids are reset on the 16th consecutive failure, since the check is "greater
    // than".
    private static final int MAX_FAILURES = 15;

    final DsReportedIdStorage storage;
    final FeatureReportDao reportStore;
    final LogDispatcher logger;
    // Matches reports whose task is still running, because runReported stores UNDEFINED before it
    // starts the task.
    private static final Matcher2<FeatureReportDescriptor> UNDEFINED_FILTER = new Matcher2<FeatureReportDescriptor>() {
        @Override
        public Boolean f(FeatureReportDescriptor arg) {
            return arg.getFeatureStatus() == ReportResult.UNDEFINED;
        }
    };
    private final HardwareInfo deviceInfo;
    private final MessageChannel sender;
    private final MessageBus broadcastSender;
    private final TaskScheduler scheduler;
    // Counts consecutive attempts that found the storage busy or waiting. It is reset to 0 when
    // the send task runs, even if that task only logged an IOException.
    private int failureCount = 0;

    @Inject
    public FeatureReportService(HardwareInfo deviceInfo,
                                DsReportedIdStorage storage,
                                FeatureReportDao reportStore,
                                MessageChannel sender,
                                MessageBus broadcastSender,
                                TaskScheduler scheduler,
                                LogDispatcher logger) {
        this.deviceInfo = deviceInfo;

        this.storage = storage;
        this.reportStore = reportStore;
        this.sender = sender;
        this.broadcastSender = broadcastSender;
        this.scheduler = scheduler;
        this.logger = logger;
    }

    public void reportImmediately(PayloadType payloadType, String param, ReportResult result) {
        logger.infof("[FeatureReportService][reportImmediately] Reporting status for %s (%s) : %s",
                payloadType, param, result);

        updateStatus(payloadType, param, result);

        scheduleSend();
    }

    /**
     * Generates descriptor for the new report.
     */
    public String createReport(PayloadType payloadType, ReportResult featureStatus) {
        // The random UUID becomes the param, so two calls never share a param for the DAO lookup.
        String reportId = UUID.randomUUID().toString();
        updateStatus(payloadType, reportId, featureStatus);
        return reportId;
    }

    /**
     * Updates report status identified by the payload type/param combination
     */
    public void updateStatus(PayloadType payloadType, String param, ReportResult result) {
        updateContainerStatus(payloadType, param, null, result);
    }

    public String createContainerReport(PayloadType payloadType, String containerId, ReportResult featureStatus) {
        String reportId = UUID.randomUUID().toString();
        updateContainerStatus(payloadType, reportId, containerId, featureStatus);
        return reportId;
    }

    public void updateContainerStatus(PayloadType payloadType, String param, String containerId, ReportResult result) {
        logger.infof("[FeatureReportService][updateStatusForContainer] Status for %s, Param: %s, Container: %s is %s",
                payloadType, param, containerId, result);

        // The DAO supplies the report id for this type, param and container triple, and the result
        // is written under that id.
        String reportId = reportStore.obtainReportId(payloadType, param, containerId);
        reportStore.updateFeatureStatus(reportId, result);
    }

    /**
     * Triggers attempt to send stored reports to the server.
     */
    public void scheduleSend() {
        scheduleSendPendingReports();
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        // agentWipe is checked first; a disconnect and post-startup are handled the same way.
        if (message.isDestination("net.quaritor.mobicontrol.agentWipe")) {
            reportStore.clearAll();
        } else if (isDisconnectedState(message) || message.isDestination("net.quaritor.mobicontrol.lifecycle.post_startup")) {
            resetWaitingReports();
        } else if (message.isDestination("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")) {
            handleErrorMessage(message);
        }
    }

    public void clearReports(PayloadType payloadType, String payloadCommand, String containerId) {
        List<FeatureReportDescriptor> reports = reportStore.queryReports(payloadType, payloadCommand, containerId);
        // Only the ids of the matching reports are passed on for deletion.
        reportStore.deleteReports(of(reports).map(FeatureReportQueries.idFunction()));
    }

    /**
     * Runs the task with report handling.
     */
    public void runWithReport(final PayloadType payloadType, final ReportedTask task) throws FeatureException {
        runReported(payloadType, Optional.<String>absent(), task);
    }

    // Synchronized, so this instance runs one reported task at a time. The UNDEFINED report
    // created first makes any send attempt during the task stop early. finally schedules a send
    // even when something other than an Exception escapes.
    public synchronized void runReported(PayloadType payloadType, Optional<String> containerId, ReportedTask task) throws FeatureException {
        // An absent container becomes null, which getContainerId later reads as "".
        String reportedId = createContainerReport(payloadType, containerId.orNull(), ReportResult.UNDEFINED);
        logger.infof("[FeatureReportService][exec] Starting task for %s, generated id=%s", payloadType, reportedId);
        try {
            task.run();
            logger.infof("[FeatureReportService][exec] Task for %s succeeded, id=%s", payloadType, reportedId);
            updateContainerStatus(payloadType, reportedId, containerId.orNull(), ReportResult.SUCCESS);
        } catch (Exception e) {
            // The failure is recorded in the report instead of being propagated
            updateContainerStatus(payloadType, reportedId, containerId.orNull(), ReportResult.FAILURE);
        } finally {
            scheduleSend();
        }
    }

    // Both the destination and the DISCONNECTED action name must match; other connection states
    // are ignored.
    private static boolean isDisconnectedState(Message2 message) {
        return message.isDestinationAndAction(
                "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
                ConnectionState.DISCONNECTED.name()
        );
    }

    private void handleErrorMessage(Message2 message) {
        SyncResult result = SyncResult.fromBundle(message.getExtras());

        // Only error code 0 counts as an acknowledgment. Any other code leaves the waiting ids in
        // place until a disconnect, post-startup or the failure limit resets them.
        if (result.getError() == 0) {
            purgeDeliveredReports();
            scheduleSendPendingReports();
            notifyUpdate();
        }
    }

    private void notifyUpdate() {
        broadcastSender.sendMessage("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE");
    }

    private void resetWaitingReports() {
        logger.info("[FeatureReportService][resetMarkedAsSent] Resetting waiting reports");

        final Collection<String> ids = storage.drainIds();
        logger.infof("[FeatureReportService][resetMarkedAsSent] %s", ids);

        // These are ids that markReportsSent saved, and they become sendable again.
        reportStore.updateReportStatus(ids, ReportStatus.READY_TO_SEND);
    }

    final void sendPendingReports() {
        List<FeatureReportDescriptor> descriptors = reportStore.getAllReports();

        // One running task blocks the whole attempt. It returns without rescheduling, so the next
        // attempt waits for another scheduleSend call or an acknowledgment.
        Optional<FeatureReportDescriptor> undefined = of(descriptors).firstMatch(UNDEFINED_FILTER);
        if (undefined.isPresent()) {
            logger.fatal("[FeatureReportService][sendPendingReportsInternal] Inconsistent report state " + undefined.get().toString());
            return;
        }

        logger.infof("[FeatureReportService][sendPendingReportsInternal] List of descriptors to send: %s", descriptors);

        // All stored reports are sent, whatever their ReportStatus. An empty store leaves
        // failureCount unchanged and schedules nothing.
        if (!descriptors.isEmpty()) {
            // This returns false when the permit is busy or when ids still wait for an
            // acknowledgment.
            if (storage.runIfNoneWaiting(createSendTask(descriptors))) {
                failureCount = 0;
                logger.debug("[FeatureReportService][sendPendingReportsInternal] Sent report");
            } else {
                failureCount++;

                // On the 16th failure the waiting ids are drained so the next attempt can get
                // through. failureCount stays at 16, so that retry comes after 1600 ms.
                if (failureCount > MAX_FAILURES) {
                    resetWaitingReports();
                }

                scheduleSendPendingReports();
            }
        }
    }

    private Runnable createSendTask(final Collection<FeatureReportDescriptor> descriptors) {
        return new Runnable() {
            @Override
            public void run() {
                // Reports are marked only after sendBuffered returns. After an IOException they
                // keep their status and no ids are saved.
                try {
                    sendReports(descriptors);
                    markReportsSent(descriptors);
                } catch (IOException e) {
                    logger.errorWithCause("[FeatureReportService][sendPendingReports] Failed to send status report", e);
                }
            }
        };
    }

    private void sendReports(final Iterable<FeatureReportDescriptor> descriptors) throws IOException {
        FeatureStatusMessage message = buildReportMessage(descriptors);
        sender.sendBuffered(message);
    }

    // The drain and delete run on the scheduler, outside the caller's thread.
    private void purgeDeliveredReports() {
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                final Collection<String> ids = storage.drainIds();
                logger.infof("[FeatureReportService][purgeDeliveredReports] Clearing reports: %s", ids);
                reportStore.deleteReports(ids);
            }
        });
    }

    private void scheduleSendPendingReports() {
        logger.debug("[FeatureReportService][scheduleSendPendingReports] Scheduling reporting");
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                sendPendingReports();
            }
        }, failureCount * RETRY_DELAY_MS);
    }

    private void markReportsSent(final Collection<FeatureReportDescriptor> descriptors) {
        Set<String> ids = of(descriptors).map(FeatureReportQueries.idFunction()).toUnmodifiableSet();
        logger.debugf("[FeatureReportService][scheduleSendPendingReports] Marking reports as sent: %s", ids);
        reportStore.updateReportStatus(ids, ReportStatus.SENT);
        // saveIds writes here only because this code runs inside runIfNoneWaiting, which holds the
        // storage permit.
        storage.saveIds(ids);
    }

    private FeatureStatusMessage buildReportMessage(Iterable<FeatureReportDescriptor> descriptors) {
        // Each descriptor adds its result code, type, command, param and container, where a null
        // container becomes "". finish is called once, after all entries are added.
        final FeatureStatusMessage message = new FeatureStatusMessage(deviceInfo.getDeviceId(), logger);
        for (FeatureReportDescriptor descriptor : descriptors) {
            message.addFeatureStatus(descriptor.getFeatureStatus().getCode(),
                    descriptor.getPayloadType(),
                    descriptor.getPayloadCommand(),
                    descriptor.getParam(),
                    descriptor.getContainerId());
        }
        message.finish();
        return message;
    }
}
