/*
 * Robolectric tests for the out-of-contact policy. Each test first stores advanced-action entries
 * in the root section of SettingsStorage, as a count plus entries of the form
 * "x|delay,interval|script". Running the "apply startconnectiondetect" script then turns the
 * entries that parse into alarms on the shadow AlarmManager. Firing an alarm runs its script.
 * Later bus messages act on that state: a CONNECTED connection-state message cancels the alarms,
 * and a feature rollback cancels them too. An agent wipe clears the parsed policy and deletes the
 * script file. setUp must run before each test, because it builds the agent injector and grants
 * the permission the alarm broadcasts need.
 */
package net.quaritor.mobicontrol.outofcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.google.inject.Injector;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The out-of-contact policy from the program's start: its scripts run by alarm while the agent is
 * not connected.
 */
@RunWith(RobolectricTestRunner.class)
public class OutOfContactTest {
    /**
     * One minute in milliseconds. Minute values from entries such as "2,5" (a 2-minute first delay
     * and a 5-minute interval) are scaled by this to match the alarm's millisecond fields.
     */
    private static final long MINUTE = 60 * 1000;

    private Injector injector;
    private SettingsStorage settings;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        injector = DeviceTestSupport.agent();
        settings = injector.getInstance(SettingsStorage.class);
        // The shadow records every scheduled alarm instead of delivering it, so the tests can read
        // trigger times and intervals and fire alarms by hand.
        alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The agent's own signature permission, which the device grants it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(OutOfContactPolicyManager.RECEIVE_ALARMS_PERMISSION);
    }

    /**
     * Finds the scheduled alarm whose PendingIntent carries the action ALARM_ACTION with the index
     * appended. In these tests the first settings entry, AdvAction1, appears as index 0. It
     * returns null when no alarm has that action, which the tests use to check that an alarm was
     * cancelled or never created.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int index) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ((OutOfContactPolicyManager.ALARM_ACTION + index).equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private void set(String key, String value) {
        // Writes a string value under the given key in the empty (root) section, where the policy
        // reads its AdvActionCount and AdvActionN entries.
        settings.setValue(StorageKey.create("", key), StorageValue.ofString(value));
    }

    @Test
    public void scriptRunsByAlarmWhileDisconnectedAndAlarmsStopOnConnect() throws Exception {
        // The script file lives where Environment2 puts scripts. The parent directories are
        // created first so that FileWriter can open the file in a fresh test environment.
        final File script = new File(injector.getInstance(Environment2.class).getScript("ooc.txt"));
        script.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(script)) {
            // When the script runs, it writes Ooc/Ran=yes into the settings. Reading that value
            // later is how the test proves the alarm ran the script.
            writer.write("writeprivateprofstring Ooc Ran yes\n");
        }
        set(OutOfContactPolicyStorage.ADV_ACTION_COUNT_KEY, "2");
        set("AdvAction1", "x|2,5|ooc.txt");
        set("AdvAction2", "x|bad,5|other.txt");

        // The count says 2, but the second entry has the delay "bad", so only the first entry
        // becomes an event config.
        final List<?> parsed = injector.getInstance(PolicyProvider.class).getPolicy().getEventConfigs();
        assertEquals(1, parsed.size());
        assertEquals(CommandStatus.OK, injector.getInstance(CommandExecutor.class).execute(
                injector.getInstance(ScriptParser.class).parse("apply startconnectiondetect"), null).getStatus());

        final ShadowAlarmManager.ScheduledAlarm first = alarm(0);
        // The trigger time is relative to elapsedRealtime. The clock does not move between
        // scheduling and this check, so the difference is exactly 2 × 60000 = 120000 ms.
        assertEquals(2 * MINUTE, first.getTriggerAtMs() - SystemClock.elapsedRealtime());
        assertEquals(5 * MINUTE, first.getIntervalMs());
        // The rejected second entry gets no alarm.
        assertNull(alarm(1));

        // Sending the PendingIntent queues the alarm broadcast. Idling the main looper lets the
        // receiver handle it and run ooc.txt before the setting is read.
        first.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("yes", settings.getValue(StorageKey.create("Ooc", "Ran")).getString().orNull());

        // A changed policy applied while still disconnected replaces the alarms in force.
        set("AdvAction1", "x|3,7|ooc.txt");
        assertEquals(CommandStatus.OK, injector.getInstance(CommandExecutor.class).execute(
                injector.getInstance(ScriptParser.class).parse("apply startconnectiondetect"), null).getStatus());
        // After the policy is re-applied, the interval is 7 minutes rather than 5. This shows that
        // the old alarm for index 0 was replaced, not kept alongside the new one.
        assertEquals(7 * MINUTE, alarm(0).getIntervalMs());

        // Receiving the connected state cancels the alarm in force, so the lookup for index 0
        // finds nothing.
        injector.getInstance(MessageBus.class).sendMessageSilently(Message2.create("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", "CONNECTED"));
        assertNull(alarm(0));

        // The wipe message empties the stored policy and removes the script file written above.
        injector.getInstance(MessageBus.class).sendMessageSilently(Message2.create("net.quaritor.mobicontrol.agentWipe"));
        assertTrue(injector.getInstance(PolicyProvider.class).getPolicy().getEventConfigs().isEmpty());
        assertTrue(!script.exists());
    }

    /**
     * The policy is applied with one event, and then the count is dropped to 0. The rollback
     * feature message makes the agent act on a policy with no events, which must cancel the alarm
     * left from the earlier apply.
     */
    @Test
    public void rollbackToAPolicyWithoutEventsStopsTheAlarmsInForce() throws Exception {
        set(OutOfContactPolicyStorage.ADV_ACTION_COUNT_KEY, "1");
        set("AdvAction1", "x|2,5|ooc.txt");
        assertEquals(CommandStatus.OK, injector.getInstance(CommandExecutor.class).execute(
                injector.getInstance(ScriptParser.class).parse("apply startconnectiondetect"), null).getStatus());
        assertNotNull(alarm(0));

        set(OutOfContactPolicyStorage.ADV_ACTION_COUNT_KEY, "0");
        injector.getInstance(MessageBus.class).sendMessageSilently(Message2.create("net.quaritor.mobicontrol.feature", "rollback"));
        assertNull(alarm(0));
    }
}
