/*
 * Sets the device clock to a fixed date taken from three queue entries: year, month and day.
 * applyStaticTime checks that all three are positive, builds a local Calendar time, turns
 * automatic time off and sets the clock through TimeSyncSettings2. The outcome is recorded in the
 * LogRegistry as a "SetFixedDate" event, and the JobController either ends or receives a permanent
 * failure.
 */
package net.quaritor.mobicontrol.common.agent.task;

import static net.quaritor.mobicontrol.common.StringResourceIds.*;

import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.Date;
import java.util.Queue;

import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.timesync.TimeSyncSettings2;
import net.quaritor.mobicontrol.util.DateUtils;

import org.jetbrains.annotations.NotNull;

public class StaticTimeSettingTask extends BaseTask {

	private final TimeSyncSettings2 clock;
	private final LogDispatcher logger;

	public StaticTimeSettingTask(EventJournal eventJournal, TimeSyncSettings2 settings, LogDispatcher logger) {
		super(eventJournal);
		this.clock = settings;
		this.logger = logger;
	}


	@Override
	public void processWith(@NotNull Queue<String> data, @NotNull net.quaritor.mobicontrol.common.configuration.Attributes attributes,
					@NotNull JobController resultCallback, @NotNull TaskExecutor executor) {
		logger.debug("[StaticTimeSettingTask][execute] start static time setting");
		applyStaticTime(data, resultCallback);
	}

	private void applyStaticTime(Queue<String> data, JobController resultCallback) {

		// A missing entry becomes "0" and so fails the positivity check below; present entries
		// must be numeric strings.
		int year = Integer.valueOf(Optional.fromNullable(data.poll()).or("0"));
		int month = Integer.valueOf(Optional.fromNullable(data.poll()).or("0"));
		int day = Integer.valueOf(Optional.fromNullable(data.poll()).or("0"));

		if (year > 0 && month > 0 && day > 0) {
			boolean failed = false;
			try {
				Calendar cal = Calendar.getInstance();
				// Calendar months count from 0, so month 1 maps to January; hour, minute and
				// second keep the current values from getInstance.
				cal.set(year, month - 1, day);
				long time = cal.getTimeInMillis();
				logger.debugf("[StaticTimeSettingTask][setStaticTime] Time will be adjusted to: %s", DateUtils.format(new Date(time)));
				// Automatic time is switched off before setTime, so on success both calls are
				// always made in this order.
				clock.setAutoTimeEnabled(false);
				clock.setTime(time);
				logger.debug("[StaticTimeSettingTask][setStaticTime] start static time setting done");
			} catch (Exception e) {
				logger.debug("[StaticTimeSettingTask][setStaticTime] - " + e.toString());
				failed = true;
			}

			if (failed) {
				LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "SetFixedDate", Boolean.valueOf(false)));
				resultCallback.reportDetailed(FailureType.PERMANENT, str_failed_to_configure_date_time, new String[0]);
				logWarning(str_failed_to_configure_date_time);
			} else {
				logInfo(str_set_static_time);
				LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "SetFixedDate", Boolean.valueOf(true)));
				resultCallback.end();
			}
		} else {
			// Reached when any of the three values is zero or negative.
			resultCallback.reportError(FailureType.PERMANENT, str_set_static_time, " Wrong date.");
		}
	}
}
