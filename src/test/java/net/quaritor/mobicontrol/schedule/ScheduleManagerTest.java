/*
 * Drives ScheduleManager against Robolectric's alarm shadow, with a clock the test sets by hand.
 * fireNextAlarm moves now to the earliest scheduled alarm, fires it and runs the main looper, so
 * each call advances time by exactly one alarm. Listeners made by record log every onSchedule and
 * onRemove into events, which gives the order in which the manager ran and dropped schedules. The
 * last test checks the text format of periodic schedules without using the manager.
 */
package net.quaritor.mobicontrol.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.quaritor.message.schedule.ConnectionScheduleItem;
import net.quaritor.message.schedule.ConnectionScheduleItemParser;
import net.quaritor.message.schedule.ScheduleFactory;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.DateUtils;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest {

    private final LogDispatcher logger = new LogDispatcher(Collections.emptyList());
    private final List<String> events = new ArrayList<String>();
    /**
     * The manager reads time only through this field. Tests set it before adding schedules, so the
     * first alarm is computed from that moment.
     */
    private long now;
    private ShadowAlarmManager alarms;
    private ScheduleManager manager;

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms = shadowOf(alarmManager);
        manager = new ScheduleManager(app, alarmManager, new Clock() {
            @Override
            public long currentTimeMillis() {
                return now;
            }
        }, logger);
    }

    private ScheduleListener record(final String name) {
        return new ScheduleListener() {
            @Override
            public void onSchedule() {
                events.add(name);
            }

            @Override
            public void onRemove() {
                events.add(name + " removed");
            }
        };
    }

    private void fireNextAlarm() {
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Time moves to the trigger first, so the manager computes its next alarm from the moment
        // that fired.
        now = alarm.getTriggerAtMs();
        alarms.fireAlarm(alarm);
        // Runs the work the alarm queued on the main looper, so listener calls have happened
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyConnectionWindowOpensAndClosesOnTheClock() throws Exception {
        final List<ConnectionScheduleItem> items = Collections.singletonList(
                new ConnectionScheduleItemParser(logger).parse("DAILY,08:00-17:00"));
        // Time starts at 7:00, before the window. The first alarm is therefore the 8:00 opening,
        // the second the 17:00 closing and the third the next day's 8:00 opening.
        final DateTime morning = new DateTime(2024, 3, 5, 7, 0);
        now = morning.getMillis();
        manager.add(ScheduleFactory.createConnectSchedule(items, logger), record("open"));
        manager.add(ScheduleFactory.createDisconnectSchedule(items, logger), record("close"));

        fireNextAlarm();
        assertEquals(morning.withHourOfDay(8).getMillis(), now);
        fireNextAlarm();
        assertEquals(morning.withHourOfDay(17).getMillis(), now);
        fireNextAlarm();
        assertEquals(morning.plusDays(1).withHourOfDay(8).getMillis(), now);
        assertEquals(Arrays.asList("open", "close", "open"), events);
    }

    @Test
    public void oneTimeScheduleRunsOnceAndRemovedScheduleNever() {
        now = 1000;
        // Not recurring, from 5000 to 5001: it fires once at 5000 and is then dropped, giving once
        // and then once removed.
        manager.add(new PeriodicSchedule("once", 5000, 5001, 60000, false), record("once"));
        manager.add(new PeriodicSchedule("every", 2000, 100000, 1000, true), record("every"));
        // A DefaultSchedule is not kept, and adding it tells its listener nothing, as events
        // shows.
        manager.add(new DefaultSchedule("never"), record("never"));
        assertFalse(manager.contains("never"));

        // Removing calls onRemove at once, so every removed comes first and the alarm due at 2000
        // never fires.
        manager.remove("every");
        fireNextAlarm();

        assertEquals(5000, now);
        assertEquals(Arrays.asList("every removed", "once", "once removed"), events);
        assertFalse(manager.contains("once"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void serverScheduleTextIsParsedOrRefused() {
        // Start and end are given as file times and read back in milliseconds.
        final long start = DateUtils.millisToFileTime(60000);
        final long end = DateUtils.millisToFileTime(600000);
        // The third field is in seconds: 60 gives a period of 60000 ms, so from 61000 the next
        // time is 60000 + 60000 = 120000. A space after a comma is accepted.
        final PeriodicSchedule schedule = (PeriodicSchedule) ScheduleParser.parse("scan", start + ", " + end + ",60");

        assertEquals(60000, schedule.getStartTime());
        assertEquals(600000, schedule.getEndTime());
        assertEquals(120000, schedule.getNextTime(61000));
        assertTrue(schedule.isRecurring());
        // Daily window text, a missing period and a negative period all give null instead of a
        // schedule.
        assertNull(ScheduleParser.parse("scan", "DAILY,08:00-17:00"));
        assertNull(ScheduleParser.parse("scan", start + "," + end));
        assertNull(ScheduleParser.parse("scan", start + "," + end + ",-1"));
    }
}
