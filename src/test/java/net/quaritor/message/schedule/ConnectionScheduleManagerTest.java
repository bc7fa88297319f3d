/*
 * Tests the schedule-driven connection mode. Each test writes one Schedules/Schd1 entry and then
 * checks the alarms the manager sets, its connect and disconnect answers, or its fallback when the
 * entry is malformed. setUp writes the minimum the agent needs first (a deployment server, a
 * device id and ConnMode set to MODE_SCHEDULE), and only then fetches the manager from the
 * application's injector.
 */
package net.quaritor.message.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import com.google.inject.Injector;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.DsMessageStore;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.ds.message.ServerMessage;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The connection schedule (Comm/ConnMode 1 and Schedules/SchdN) decides when the agent connects.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionScheduleManagerTest {
    private Injector injector;
    private SettingsStorage settings;
    private ConnectionScheduleManager manager;

    @Before
    public void setUp() {
        injector = BaseApplication.getInjector();
        settings = injector.getInstance(SettingsStorage.class);
        settings.setValue(StorageKey.create("Connection", "DeploySvr1"), StorageValue.ofString("127.0.0.1:5494"));
        settings.setValue(StorageKey.create("_private", "DeviceID"), StorageValue.ofString("device-1"));
        settings.setValue(StorageKey.create("Comm", "ConnMode"), StorageValue.ofInt(ConnectionModeSettings.MODE_SCHEDULE));
        manager = injector.getInstance(ConnectionScheduleManager.class);
    }

    private void schedule(String entry) {
        // Only Schd1 is written, so the schedule always has exactly one entry, and a later call
        // replaces the earlier one.
        settings.setValue(StorageKey.create("Schedules", "Schd1"), StorageValue.ofString(entry));
    }

    @Test
    public void connectAndDisconnectAreSetForTheWindowEdges() {
        schedule("DAILY,08:00-17:00");
        // A valid entry loads and its alarms are set through AlarmManager, where the shadow
        // records them.
        assertTrue(manager.reloadAndValidateSchedule());
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        Set<Long> times = new HashSet<>();
        // Only trigger times are collected, so the order and kind of the alarms play no part.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        DateTime now = new DateTime();
        assertTrue(times.contains(nextAt(now, 8)));
        assertTrue(times.contains(nextAt(now, 17)));
    }

    private static long nextAt(DateTime now, int hour) {
        DateTime today = now.withTimeAtStartOfDay().plusHours(hour);
        // Next occurrence of the hour in local time. At 09:30, hour 8 gives tomorrow 08:00 and
        // hour 17 gives today 17:00. Because isAfter is strict, a time equal to now moves to the
        // next day.
        return (today.isAfter(now) ? today : today.plusDays(1)).getMillis();
    }

    @Test
    public void connectsOnlyInsideTheWindow() {
        int minute = new DateTime().getMinuteOfDay();
        // A window of an hour either side of now, clamped to 00:00 and 23:59 so it stays within
        // one day; at 00:20 it becomes 00:00-01:20.
        schedule(String.format("DAILY,%s-%s", clock(Math.max(0, minute - 60)), clock(Math.min(24 * 60 - 1, minute + 60))));
        assertTrue(manager.shouldConnect());
        // A zero-length window leaves no time inside it, so the manager has to refuse to connect
        // and ask to disconnect.
        schedule("DAILY,00:00-00:00");
        assertFalse(manager.shouldConnect());
        assertTrue(manager.shouldDisconnect());
    }

    private static String clock(int minuteOfDay) {
        // Minute of day to HH:mm; 605 gives 10:05.
        return String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    @Test
    public void badEntryFallsBackToManualModeAndReportsADeviceError() {
        // Without the comma the entry is invalid. The manager then falls back to manual mode, in
        // which connecting is allowed.
        schedule("DAILY 08:00");
        assertTrue(manager.shouldConnect());
        assertEquals(ConnectionModeSettings.MODE_MANUAL, (int) settings.getValue(StorageKey.create("Comm", "ConnMode")).getInteger().get());
        boolean reported = false;
        for (ServerMessage message : injector.getInstance(DsMessageStore.class).loadAll()) {
            // Any stored DsMessage of WARN severity counts as the report; other stored messages
            // are ignored.
            reported |= message instanceof DsMessage && ((DsMessage) message).getSeverity() == MessageSeverity.WARN;
        }
        assertTrue("no device error stored for the server", reported);
    }
}
