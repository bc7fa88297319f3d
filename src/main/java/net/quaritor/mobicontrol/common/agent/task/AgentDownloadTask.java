/*
 * Runs the agent download step of a job: it asks for a silent connection, arms a two-minute
 * watchdog and then reacts to bus messages until the download completes or fails. Each download
 * block message re-arms the watchdog, so the limit applies to the gap between messages rather than
 * to the whole download. Completion ends the session; signature, certificate, network and explicit
 * failure messages report a temporary error and cancel the watchdog. The session is stored in
 * processWith, so receive and the timer callback need processWith to have run first. If the
 * watchdog fires, it sends a silent disconnect and reports the download as failed.
 */
package net.quaritor.mobicontrol.common.agent.task;

import android.os.Bundle;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.message.SyncResult;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.common.configuration.TimeRange;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.service.ServiceCommand;

import org.jetbrains.annotations.NotNull;

import static net.quaritor.mobicontrol.common.StringResourceIds.agent_download_kickoff_error;
import static net.quaritor.mobicontrol.common.StringResourceIds.str_connection_error;
import static net.quaritor.mobicontrol.common.StringResourceIds.str_downloading_new_agent_done;
import static net.quaritor.mobicontrol.common.StringResourceIds.str_error_can_not_found_matching_agent;
import static net.quaritor.mobicontrol.common.StringResourceIds.str_error_downloading_the_agent;
import static net.quaritor.mobicontrol.common.StringResourceIds.str_failure_certificate_reject;

/**
 * <p>
 * Downloads the agent to the device.
 * Expected events:
 * <ul>
 * <li>download - download the specified APK</li>
 * <li>fail - the entire process failed</ul>
 */
public class AgentDownloadTask extends BaseTask {
    /**
     * 120000 ms is two minutes without a download message before the task fails.
     */
    private static final int TIMEOUT_MS = 120000;

    final MessageBus notifier;
    private final NetworkInfoProvider connectivity;
    private final LogDispatcher logger;
    /**
     * One TimeRange instance is reused for every progress message and passed to the session each
     * time.
     */
    private final TimeRange downloadProgress;

    /**
     * Holds the pending watchdog, or null when none is armed; startTimeout and cancelTimeout keep
     * at most one alive.
     */
    private Timer timer;
    private JobController session;

    /**
     * Instantiates a new {@link AgentDownloadTask} object.
     *
     * @param notifier  {@link MessageBus} instance to do event based communications.
     * @param connectivity {@link NetworkInfoProvider} instance that provides network information.
     * @param eventJournal JournalService instance that saves important events to report them to server.
     * @param logger     Logger instance for debugging purpose.
     */
    public AgentDownloadTask(@NotNull final MessageBus notifier, @NotNull final NetworkInfoProvider connectivity,
                             @NotNull final EventJournal eventJournal, @NotNull final LogDispatcher logger) {
        super(eventJournal);
        this.notifier = notifier;
        this.connectivity = connectivity;
        this.logger = logger;
        downloadProgress = new TimeRange();
    }

    @Override
    public void processWith(@NotNull final Queue<String> args, @NotNull final Attributes attributes,
                            @NotNull final JobController session, @NotNull final TaskExecutor executor) {
        this.session = session;
        // The connect command goes out before the network check, so it is sent even when the next
        // lines fail the task.
        notifier.sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
        if (connectivity.isNetworkConnected()) {
            startTimeout();
        } else {
            onEnrollmentFailed(str_error_downloading_the_agent, agent_download_kickoff_error);
        }
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        logger.warningf("[AgentDownloadTask][receive] the message is:%s", message);

        // Checked first, so an error message carrying the invalid-signature code fails the task
        // and cancels the watchdog; the same resource is used for both the journal entry and the
        // reported error.
        if (isInvalidSignatureError(message)) {
            onEnrollmentFailed(str_error_can_not_found_matching_agent, str_error_can_not_found_matching_agent);
            cancelTimeout();
        } else if (message.isDestination("net.quaritor.mobicontrol.enrollment.DOWNLOAD")) {
            onDownloadProgress(message);
            // Re-arming here restarts the two-minute window after every block.
            startTimeout();
        } else if (message.isDestination("net.quaritor.mobicontrol.enrollment.DOWNLOAD_COMPLETE")) {
            onDownloadComplete();
            cancelTimeout();
        } else if (message.isDestination("net.quaritor.mobicontrol.enrollment.FAIL")) {
            onEnrollmentFailed(str_error_downloading_the_agent,
                    agent_download_kickoff_error);
            cancelTimeout();
        } else if (message.isDestination("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED")) {
            // The watchdog is not touched here; onNetworkChanged either reconnects and re-arms it
            // or fails the task and cancels it.
            onNetworkChanged(str_connection_error);
        } else if (message.isDestinationAndAction("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
                ConnectionState.disconnectingOrDisconnected())) {
            // A disconnecting or disconnected state is only journaled; the watchdog keeps running,
            // so if nothing follows it eventually fails the task.
            notifyConnectionError(str_connection_error);
        } else if (message.isDestinationAndAction("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed")) {
            onEnrollmentFailed(str_error_downloading_the_agent, str_failure_certificate_reject);
            cancelTimeout();
        }
    }

    private boolean isInvalidSignatureError(final Message2 message) {
        final Bundle bundle = message.getExtras();

        // True only when all three hold: the error destination, a SyncResult key present in the
        // extras, and its int value equal to the invalid-signature error code.
        return message.isDestination("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")
                && bundle.containsKey(SyncResult.class.getSimpleName())
                && bundle.getInt(SyncResult.class.getSimpleName()) == SyncResult.SYNC_RESULT_ERROR_INVALID_ANDROID_PLATFORM_SIGNATURE.getError();
    }

    private void notifyConnectionError(final int errLogStringRes) {
        logError(errLogStringRes);
    }

    /**
     * With a network, the silent connect is resent and the window restarted; without one, the loss
     * is journaled and the task fails.
     */
    private void onNetworkChanged(final int errLogStringRes) {
        if (connectivity.isNetworkConnected()) {
            notifier.sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
            startTimeout();
        } else {
            logError(errLogStringRes);
            onEnrollmentFailed(str_error_downloading_the_agent,
                    agent_download_kickoff_error);
            cancelTimeout();
        }
    }

    private void onDownloadComplete() {
        logger.debug("[AgentDownloadTask][onDownloadComplete] ");
        logInfo(str_downloading_new_agent_done);
        session.end();
    }

    /**
     * Missing block extras read as 0; the current block and total are written into the shared
     * TimeRange and handed to the session as stats.
     */
    private void onDownloadProgress(final Message2 message) {
        final int current = message.getExtras().getInt("current_block", 0);
        final int total = message.getExtras().getInt("total_blocks", 0);
        logger.debugf("[AgentDownloadTask][onDownloadProgress] Downloaded block %s", current);
        downloadProgress.setEnd(current);
        downloadProgress.setStart(total);
        session.applyStats(downloadProgress);
    }

    /**
     * Journals errLogStringRes as a warning and reports errReportStringRes as a temporary failure;
     * it does not cancel the watchdog, so callers cancel it themselves afterwards.
     */
    public void onEnrollmentFailed(final int errLogStringRes, final int errReportStringRes) {
        logger.info("[EnrollmentConfigurationTask][onEnrollmentFailed] ");
        logWarning(errLogStringRes);
        session.reportError(FailureType.TEMPORARY, errReportStringRes);
    }

    private void startTimeout() {
        // Cancelling first replaces any armed timer instead of stacking a second one.
        cancelTimeout();

        timer = new Timer();
        // java.util.Timer runs this once on its own background thread after TIMEOUT_MS, so the
        // disconnect and failure report happen off the caller's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                notifier.sendMessage(ServiceCommand.DISCONNECT_SILENT.asMessage());
                onEnrollmentFailed(str_error_downloading_the_agent, agent_download_kickoff_error);
            }
        }, TIMEOUT_MS);
    }

    private void cancelTimeout() {
        // Does nothing when no timer is armed, so callers can invoke it unconditionally.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void process(@NotNull final Queue<String> args, @NotNull final Attributes attributes) {
        // Cancels any armed watchdog so it cannot report a failure once this entry point runs.
        cancelTimeout();
    }
}
