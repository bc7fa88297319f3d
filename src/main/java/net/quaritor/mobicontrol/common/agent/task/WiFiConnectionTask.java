/*
 * Waits on the calling thread for network connectivity, then ends the controller if the network is
 * up or reports a temporary error if it is not. The wait polls every 3 seconds for at most 40
 * polls. A LogEvent is registered whatever the result, before the final connectivity check.
 */
package net.quaritor.mobicontrol.common.agent.task;

import java.util.Queue;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

import org.jetbrains.annotations.NotNull;

public class WiFiConnectionTask extends BaseTask {

    private static final int MAX_CHECK_ATTEMPTS = 2;
    private static final int RETRY_LIMIT = 3;
    private static final int NETWORK_WAIT_ATTEMPTS = 60;
    private static final int POLL_INTERVAL_MS = 1000;

    private final NetworkInfoProvider connectivityChecker;
    private final LogDispatcher logger;


    public WiFiConnectionTask(@NotNull final NetworkInfoProvider connectivityChecker,
                              @NotNull final EventJournal kickoffJournal,
                              @NotNull final LogDispatcher logger) {
        super(kickoffJournal);

        this.connectivityChecker = connectivityChecker;
        this.logger = logger;
    }

    @Override
    public void processWith(@NotNull final Queue<String> data,
                            @NotNull final Attributes attributes,
                            @NotNull final JobController callback,
                            @NotNull final TaskExecutor taskExecutor) {

        logger.info("[WiFiConnectionTask][execute] Checking connectivity");

        // Blocks processWith itself for up to 120 seconds, and the task returns only after it has
        // ended or failed the controller.
        waitForNetwork();

        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "CheckConnectionToNetwork", true));

        // Connectivity is checked once more after the wait, so a network that drops right at the
        // end still counts as unavailable.
        if (connectivityChecker.isNetworkConnected()) {
            onNetworkAvailable(callback);
        } else {
            onNetworkUnavailable(callback);
        }
    }

    private void onNetworkAvailable(final JobController chainCallback) {
        logger.info("[WiFiConnectionTask][execute] Network available");
        logInfo(StringResourceIds.str_connection_configuration_was_successful);
        chainCallback.end();
    }

    private void onNetworkUnavailable(final JobController chainCallback) {
        logger.info("[WiFiConnectionTask][execute] Network unavailable");
        logWarning(StringResourceIds.str_network_is_not_available);
        // The error sent to the controller uses a different message id from the warning logged
        // above.
        chainCallback.reportError(FailureType.TEMPORARY, StringResourceIds.device_connection_kickoff_error);
    }


    /**
     * Waits up to 40 intervals of 3 seconds for the network to become available.
     */
    private void waitForNetwork() {
        // 40 polls × 3000 ms gives at most 120 seconds. The loop exits as soon as the network is
        // up, and returns at once if it already is.
        int networkWaitAttemptsLeft = 40;
        while (!connectivityChecker.isNetworkConnected() && networkWaitAttemptsLeft != 0) {
            try {
                Thread.sleep(3 * 1000);
            } catch (final InterruptedException e) {
                logger.errorWithCause("[WiFiConnectionTask][waitForNetwork]", e);
            }
            networkWaitAttemptsLeft--;
        }
    }
}
