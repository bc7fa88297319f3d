/*
 * Sets the device time zone through TimeSyncManager from two queue entries, a zone id and a
 * display name. On both success and failure the outcome is recorded as a "SetTimeZone" event in
 * the LogRegistry. The JobController then either ends or receives a temporary error naming the
 * display name.
 */
package net.quaritor.mobicontrol.common.agent.task;

import static net.quaritor.mobicontrol.common.StringResourceIds.*;

import java.util.Queue;

import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.timesync.TimeSyncManager;

import org.jetbrains.annotations.NotNull;

public class TimeZoneConfigurationTask extends BaseTask {

	private final TimeSyncManager timeZoneManager;
	private final LogDispatcher logger;

	public TimeZoneConfigurationTask(EventJournal eventJournal, TimeSyncManager timeZoneManager, LogDispatcher logger) {
		super(eventJournal);
		this.timeZoneManager = timeZoneManager;
		this.logger = logger;
	}


	@Override
	public void processWith(@NotNull Queue<String> data, @NotNull Attributes attributes, @NotNull JobController resultCallback, @NotNull TaskExecutor executor) {
		logger.debug("[TimeZoneConfigurationV1Task][execute] start time zone setting");
		applyTimeZone(data, resultCallback);
	}

	private void applyTimeZone(Queue<String> data, JobController resultCallback) {
		// Entries are passed on as polled, so a missing one reaches setTimeZone as null.
		String zoneId = data.poll();
		String zoneDisplayName = data.poll();

		try {
			timeZoneManager.setTimeZone(zoneId, zoneDisplayName);
			LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "SetTimeZone", Boolean.valueOf(true)));
			onTimeZoneSucceeded(resultCallback);
		} catch (Exception e) {
			logger.errorWithCause("[TimeZoneConfigurationV1Task][execute] failed time zone setting %s", e);
			LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "SetTimeZone", Boolean.valueOf(false)));
			onTimeZoneFailed(resultCallback, zoneDisplayName);
		}
	}

	private void onTimeZoneSucceeded(JobController resultCallback) {
		logger.info("[TimeZoneConfigurationV1Task][onSettingSucceeded] Time zone changed");
		resultCallback.end();
	}

	private void onTimeZoneFailed(JobController resultCallback, String zoneDisplayName) {
		logger.info("[TimeZoneConfigurationV1Task][onSettingFailed] Failed to change time zone");
		// Both the device log and the error report use the display name, not the zone id.
		logWarning(device_failed_update_time_zone, zoneDisplayName);
		resultCallback.reportError(FailureType.TEMPORARY, device_failed_update_time_zone, zoneDisplayName);
	}
}
