/*
 * Corrects the system clock from an NTP server, trying a primary host and then an alternate host
 * taken from the task's queue. Each attempt wraps an SntpClient2 in an NtpFutureTask, runs it on
 * the injected executor and waits a bounded time for the reply. The current future is kept in a
 * field so that receive can cancel a request still in flight when a cancel event arrives.
 * synchronize checks that state so a cancelled primary skips the alternate. The job ends normally
 * if either server gives a valid reply, otherwise with a temporary error.
 */
package net.quaritor.mobicontrol.common.agent.task;

import static net.quaritor.mobicontrol.common.StringResourceIds.*;

import android.text.TextUtils;

import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.timesync.NtpFutureTask;
import net.quaritor.mobicontrol.timesync.SntpClient2;
import net.quaritor.mobicontrol.timesync.TimeSyncManager;

import org.apache.commons.net.ntp.NtpMessage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subscribes the task to the cancel action that receive handles.
 */
@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.EVENT_CANCEL"))
public class TimeSynchronizationTask extends BaseTask {
	/**
	 * Each server gets up to 60 seconds, so two attempts can wait about two minutes in total.
	 */
	private static final int TIMEOUT_MS = 60000;

	private final ExecutorService executor;
	private final Clock clock;
	private final LogDispatcher logger;
	private final TimeSyncManager timeSetter;
	@Nullable
	private NtpFutureTask<SntpClient2> syncFuture;
	private JobController resultCallback;


	public TimeSynchronizationTask(EventJournal eventJournal,
			@NotNull ExecutorService executor,
			@NotNull TimeSyncManager timeSetter,
			@NotNull Clock clock,
			@NotNull LogDispatcher logger) {
		super(eventJournal);
		this.executor = executor;
		this.timeSetter = timeSetter;
		this.clock = clock;
		this.logger = logger;
		syncFuture = null;
	}

	private static boolean isNotBlank(String primaryServer) {
		// Only null or "" count as blank; a value such as " " is passed on as a host name.
		return !TextUtils.isEmpty(primaryServer);
	}


	@Override
	public void processWith(@NotNull Queue<String> data, @NotNull Attributes attributes, @NotNull JobController resultCallback, @NotNull TaskExecutor executor) {
		logger.info("[TimeSynchronizationV1Task][execute] start time synchronization");
		this.resultCallback = resultCallback;
		// The first entry is the primary server and the second the alternate; either may be null.
		synchronize(data.poll(), data.poll());
	}

	@Override
	public void receive(Message2 message) throws MessageException {
		super.receive(message);
		if (message.isDestination("net.quaritor.mobicontrol.EVENT_CANCEL")) {
			logger.warning("[TimeSynchronizationV1Task][execute] Received Cancel message");
			// A future that is already done is not cancelled again; cancel(true) interrupts the
			// running task.
			if (syncFuture != null && !syncFuture.isDone()) {
				syncFuture.cancel(true);
				logError(time_synchronization_canceled_by_user);
			} else {
				logError(time_synchronization_done_before_user_canceled);
			}
		}
	}

	private void synchronize(String primaryServer, String alternateServer) {
		// Short-circuit: the alternate server is tried only when the primary fails or is blank, and
		// not after the primary request was cancelled.
		if (trySynchronize(primaryServer)
				|| (!(syncFuture != null && syncFuture.isCancelled()) && trySynchronize(alternateServer))) {
			onSynchronizationSucceeded();
		} else {
			onSynchronizationFailed();
		}
	}

	private boolean trySynchronize(String server) {
		boolean result;
		if (isNotBlank(server)) {
			result = false;
			try {
				// Overwrites the previous future, so a later cancel affects only this server's
				// request.
				syncFuture = new NtpFutureTask<SntpClient2>(new SntpClient2(server, clock, logger));
				executor.execute(syncFuture);
				final NtpMessage message = syncFuture.awaitMessage(TIMEOUT_MS, TimeUnit.MILLISECONDS);
				// A null or invalid message counts as failure for this server.
				result = message != null && message.isValid();

				if (result) {
					// only adjust time when the difference is at least 1 sec
					if (Math.abs(message.getLocalTimeShift()) >= 1) {
						// The corrected time is computed from the local clock at this moment,
						// after the reply has arrived.
						timeSetter.setSystemTime(computeCorrectedTime(message));
					}
				}
				logger.debugf("[TimeSynchronizationV1Task][isTimeUpdateWithServer] synchronization result %s for server:%s", result, server);
				logInfo(str_synchronization_time_was_successful);
			} catch (Exception e) {
				// Any exception counts as failure for this server only; synchronize may still try
				// the alternate.
				logger.errorf("[TimeSynchronizationV1Task][isTimeUpdateWithServer] Server:%s failed with Exception:%s", server, e);
				logWarning(device_log_failed_synchronize_time, server);
			}
		} else {
			logger.errorf("[TimeSynchronizationV1Task][isTimeUpdateWithServer]  server name can not be empty");
			result = false;
		}
		return result;
	}

	private void onSynchronizationSucceeded() {
		logger.info("[TimeSynchronizationV1Task][onSettingSucceeded] Time Synchronization was successful");
		resultCallback.end();
	}

	private void onSynchronizationFailed() {
		logger.info("[TimeSynchronizationV1Task][onSettingFailed] Failed to Synchronization time with server");
		resultCallback.reportError(FailureType.TEMPORARY, device_failed_synchronize_time);
	}

	private long computeCorrectedTime(final NtpMessage message) {
		// The shift is in seconds and is converted to milliseconds: a shift of 3 gives now + 3000
		// ms, and a shift of -2 gives now - 2000 ms.
		return clock.currentTimeMillis() + ((long) (1000 * message.getLocalTimeShift()));
	}
}
