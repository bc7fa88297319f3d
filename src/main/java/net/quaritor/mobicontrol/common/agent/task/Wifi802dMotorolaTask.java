/*
 * Passes a hex-encoded Wi-Fi configuration from the job queue to the optional WifiConfigParser,
 * which returns a BroadcastReceiver, and then waits up to two minutes for a broadcast reply.
 * processWith begins the job, arms a Timer, decodes the second queue entry and calls configure.
 * receive ends the job on "success" and reports a temporary error on "cancelled" or "failed"; if
 * no reply comes, the timer task reports a timeout. The fields timer, receiver and callback are
 * shared across these paths, and finish stops the timer and unregisters the receiver. Without a
 * parser, the job is reported as a partial failure.
 */
package net.quaritor.mobicontrol.common.agent.task;

import android.content.BroadcastReceiver;
import android.os.Bundle;

import com.google.common.base.Optional;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.appcontrol.exception.ApplicationNotFoundException;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.util.HexCodec;
import net.quaritor.mobicontrol.wifi.WifiConfigParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands a Motorola Wi-Fi configuration to the Wi-Fi configuration app and handles its broadcast answers.
 */
public class Wifi802dMotorolaTask extends BaseTask {
    /**
     * 120000 ms is two minutes, the delay between startTimeout and the timeout report.
     */
    private static final int TIMEOUT_MILLIS = 120000;

    /**
     * Absent when the constructor receives null, in which case processWith only reports that the
     * feature is not supported.
     */
    private final Optional<WifiConfigParser> wifiHelper;
    private final LogDispatcher logger;

    /**
     * At most one pending timer exists, because startTimeout cancels any earlier one before it
     * creates a new one.
     */
    private Timer timer;

    /**
     * Stays absent until configure returns, so finish hands unregister null if the
     * hand-off never produced a receiver.
     */
    private Optional<BroadcastReceiver> receiver = Optional.absent();

    /**
     * Controller of the running job.
     */
    JobController callback;

    public Wifi802dMotorolaTask(@Nullable final WifiConfigParser pWifiHelper,
                                @NotNull final EventJournal pEventJournal,
                                @NotNull final LogDispatcher pLogger) {
        super(pEventJournal);
        this.wifiHelper = Optional.fromNullable(pWifiHelper);
        logger = pLogger;
    }

    @Override
    public void processWith(@NotNull final Queue<String> queue,
                            @NotNull final Attributes attributes,
                            @NotNull final JobController controller,
                            @NotNull final TaskExecutor executor) {

        logger.info("[WiFi802dMotorolaTask][execute] Checking connectivity");
        // Kept in a field because the timer task and receive report through it after processWith
        // has returned.
        callback = controller;
        callback.begin();

        if (wifiHelper.isPresent()) {

            // The first entry is discarded, and the configuration is read from the second entry as
            // hex text.
            queue.poll(); // skip the first entry

            String encodedWifiConfig = queue.poll();

            try {
                // Armed before the hand-off, so any exception inside this try reaches
                // finish(true), which cancels the timer again.
                startTimeout();
                String broadcast = HexCodec.hexToUtf8(encodedWifiConfig);
                // Set only when configure returns, so on the catch paths the receiver stays absent
                // and finish passes null to unregister.
                receiver = Optional.of(wifiHelper.get().configure(broadcast));
            } catch (ApplicationNotFoundException e) {
                logWarning(StringResourceIds.str_failure_wifi_802d_motorola_no_wifi_config_app);
                controller.reportError(FailureType.TEMPORARY, StringResourceIds.str_failure_wifi_802d_motorola_no_wifi_config_app);
                finish(true);
            } catch (Exception ex) {
                logWarning(StringResourceIds.str_failure_wifi_802d_motorola_any_error);
                controller.reportError(FailureType.TEMPORARY, StringResourceIds.str_failure_wifi_802d_motorola_any_error);
                finish(true);
            }

        } else {
            // No timer or receiver exists on this path, so nothing has to be torn down.
            logWarning(StringResourceIds.str_failure_wifi_802d_motorola_not_supported);
            controller.reportError(FailureType.PARTIAL, StringResourceIds.str_failure_wifi_802d_motorola_not_supported);
        }

    }

    @Override
    public void process(@NotNull final Queue<String> queue, @NotNull final Attributes attributes) {
        // Only stops the pending timeout; it neither ends the job nor unregisters the receiver.
        cancelTimeout();
    }

    /**
     * The timer task passes false because its own timer has already fired, while the reply and
     * error paths pass true.
     */
    private void finish(boolean cancelTimeout) {
        if (cancelTimeout) {
            cancelTimeout();
        }
        if (wifiHelper.isPresent()) {
            wifiHelper.get().unregister(receiver.orNull());
        }
    }

    private void startTimeout() {
        cancelTimeout();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread 120000 ms after scheduling, unless
                // cancelTimeout ran first.
                finish(false);
                logWarning(StringResourceIds.str_failure_wifi_802d_motorola_time_out);
                callback.reportError(FailureType.TEMPORARY, StringResourceIds.str_failure_wifi_802d_motorola_time_out);
            }
        }, TIMEOUT_MILLIS);
    }

    private void cancelTimeout() {
        if (timer != null) {
            // cancel drops the scheduled task and purge clears it from the queue; nulling the
            // field makes a second cancelTimeout a no-op.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void receive(final Message2 intent) throws MessageException {
        super.receive(intent);

        if (intent.isDestination("net.quaritor.mobicontrol.BroadcastReceiver.WIFI_802_ACTION")) {
            // Runs before the action is checked, so any reply on this destination tears down the
            // timer and receiver, even an action that reports nothing.
            finish(true);
            if (intent.isAction("success")) {
                callback.end();
            } else if (intent.isAction("cancelled")) {

                // A cancelled reply carries a string array "output": index 0 is a result file path
                // and index 1 is comma-separated text, split one item per line, so "a,b" becomes
                // "a,\nb".
                Bundle extras = intent.getExtras();
                String[] output = extras.getStringArray("output");

                String report = "\n Result file path[" + output[0] + "]"
                        + "\n"
                        + output[1].replaceAll(",", ",\n");

                logError(StringResourceIds.str_applied_wifi_802d_motorola, report);

                callback.reportError(FailureType.TEMPORARY, StringResourceIds.str_failure_wifi_802d_motorola);
            } else if (intent.isAction("failed")) {
                // A failed reply carries a single string "output" instead of an array.
                final Bundle data = intent.getExtras();
                final String errorMessage = data.getString("output");
                logWarning(StringResourceIds.str_applied_wifi_802d_motorola, errorMessage);
                logger.errorf("[WiFi802dMotorolaV1Task][receive] Response Error - %s", errorMessage);
                callback.reportError(FailureType.TEMPORARY, StringResourceIds.str_failure_wifi_802d_motorola);
            }
        } else if (intent.isDestination("net.quaritor.mobicontrol.EVENT_CANCEL")) {
            // A cancel event only releases the timer and receiver and reports nothing to the job.
            finish(true);
        }

    }
}
