/*
 * Guards against a device clock that is set before a fixed earliest plausible time. After the
 * startup message, it truncates the current clock reading to the day and compares it with that
 * floor. If the clock is earlier, the system time is set to the floor itself. The change is made
 * only when the app matches the system signature; otherwise a warning is logged and the clock
 * stays as it is.
 */
package net.quaritor.mobicontrol.timesync;

import android.app.AlarmManager;

import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Date;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;
import net.quaritor.mobicontrol.util.DateUtils;

@AutoRegister
public class StartupTimeCorrector {

    /**
     * Floor for a plausible device time, computed once when the class loads. Only year, month and
     * day are set, in the default time zone, so the time-of-day fields keep the values they had at
     * class load.
     */
    private static final long MIN_VALID_TIME;

    static {
        Calendar date = Calendar.getInstance();
        date.set(2014, 0, 1);
        MIN_VALID_TIME = date.getTimeInMillis();
    }

    private final AlarmManager alarmManager;
    private final ApplicationSignatureDetector systemSigner;
    private final Clock clock;
    private final LogDispatcher logger;

    @Inject
    StartupTimeCorrector(final AlarmManager alarmManager,
                         final Clock clock,
                         final ApplicationSignatureDetector systemSigner,
                         final LogDispatcher logDispatcher) {
        this.alarmManager = alarmManager;
        this.systemSigner = systemSigner;
        this.clock = clock;
        this.logger = logDispatcher;
    }

    @Subscribe(filter = @ActionFilter(action = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void onStartup(final Message2 message) throws MessageException {
        // Truncating to the day means that a clock on the floor's day still passes, while any
        // earlier day triggers a reset.
        final long deviceTime = DateUtils.truncateToDay(new Date(clock.currentTimeMillis())).getTime();

        if (deviceTime < MIN_VALID_TIME) {
            setSystemTime(MIN_VALID_TIME);
        }
    }

    private void setSystemTime(final long timeInMillis) {
        // Setting the clock through AlarmManager is attempted only when the app matches the system
        // signature.
        if (systemSigner.matchesSystemSignature()) {
            logger.debugf("[timesync] Time will be adjusted to: %s", DateUtils.format(new Date(timeInMillis)));
            alarmManager.setTime(timeInMillis);
        } else {
            logger.warning("[timesync] Not system signed");
        }
    }
}
