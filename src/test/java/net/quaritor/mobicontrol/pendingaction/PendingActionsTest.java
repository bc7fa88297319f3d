/*
 * Drives pending actions through the app's shared injector. The tests add actions to
 * PendingActionManager and check what follows: stored entries, notifications, the list screen the
 * manager starts, and removal by __pendingaction commands. They also check the priority order and
 * enabled rows of PendingActionAdapter, and the one-off start done by PendingActionUiDispatcher.
 * The Nagger test reads the reminder alarm it reschedules to follow its interval as it shrinks.
 */
package net.quaritor.mobicontrol.pendingaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ListView;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.BundleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pending actions from the program's start: stored, notified, listed, nagged about and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingActionsTest {
    /**
     * One minute in milliseconds, used to turn alarm delays into whole minutes and to check the
     * stored nagging interval.
     */
    private static final int MINUTE = 60 * 1000;

    private Application app;
    private Injector injector;
    private PendingActionManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        injector = BaseApplication.getInjector();
        manager = injector.getInstance(PendingActionManager.class);
    }

    /**
     * Every action carries a "test.pending" message, which lets the dispatcher test catch the
     * message an action starts.
     */
    private PendingAction action(PendingActionType type, String description) {
        return new PendingAction(type, "Title " + description, description, Message2.create("test.pending", "apply"));
    }

    private CommandStatus run(String script) {
        return injector.getInstance(CommandExecutor.class).execute(injector.getInstance(ScriptParser.class).parse(script), null).getStatus();
    }

    private int notifications() {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void addedActionIsStoredNotifiedAndListedUntilTheServerDeletesIt() {
        manager.add(action(PendingActionType.PASSWORD_POLICY, "Set a password"));
        // Adding an identical action again must not create a second entry or a second
        // notification.
        manager.add(action(PendingActionType.PASSWORD_POLICY, "Set a password"));
        final List<PendingAction> actions = manager.getAll();
        assertEquals(1, actions.size());
        assertEquals(1, notifications());
        // Adding an action starts PendingActionActivity, and the test reuses that intent to build
        // the real screen.
        final Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PendingActionActivity.class.getName(), started.getComponent().getClassName());

        final ActivityController<PendingActionActivity> screen = Robolectric.buildActivity(PendingActionActivity.class, started).setup();
        final ListView list = screen.get().findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        final Bundle extras = new Bundle();
        extras.putString("server", "value");
        final String id = actions.get(0).getId();
        // Two modify lines run in one script. The first replaces the action's extras with a
        // hex-encoded Bundle. The second carries "zz", which is not hex, yet the script still
        // reports OK and the first update stays in place.
        assertEquals(CommandStatus.OK, run("__pendingaction modify " + id + " " + BundleUtils.toHex(extras) + "\n__pendingaction modify " + id + " zz"));
        assertEquals("value", manager.getAll().get(0).getMessage().getExtras().getString("server"));

        assertEquals(CommandStatus.OK, run("__pendingaction delete " + id));
        // Idling the main looper lets the deletion cancel the notification and finish the open
        // screen.
        ShadowLooper.idleMainLooper();
        assertTrue(manager.getAll().isEmpty());
        assertEquals(0, notifications());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void actionsSortByPriorityAndRowsAfterTheFirstBlockingOneAreDisabled() {
        manager.add(action(PendingActionType.EMAIL, "mail"));
        manager.add(action(PendingActionType.DEVICE_ADMIN, "admin"));
        manager.add(action(PendingActionType.PASSWORD_EXPIRING, "expiring"));
        // The adapter orders actions by priority. Here admin comes first and expiring second, and
        // every row after the first blocking one is disabled.
        final PendingActionAdapter adapter = new PendingActionAdapter(app, manager);
        assertEquals("admin", adapter.getPendingAction(0).getDescription());
        assertEquals("expiring", adapter.getPendingAction(1).getDescription());
        assertTrue(adapter.isEnabled(0));
        assertEquals(false, adapter.isEnabled(1));
        assertEquals("admin", manager.findImmediateAction().get().getDescription());

        // The dispatcher screen starts the blocking action at once, then closes.
        final List<Message2> started = new ArrayList<Message2>();
        // Records every "test.pending" message, so the test can see exactly which actions the
        // dispatcher started.
        injector.getInstance(MessageBus.class).registerReceiver("test.pending", new MessageReceiver() {
            @Override
            public void receive(Message2 message) {
                started.add(message);
            }
        });
        final PendingActionUiDispatcher dispatcher = Robolectric.buildActivity(PendingActionUiDispatcher.class).setup().get();
        assertEquals(1, started.size());
        // Advances the main looper by three seconds, covering the delay before the dispatcher
        // closes itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(dispatcher.isFinishing());
    }

    /**
     * Finds the nagger's alarm by its intent action and returns the whole minutes until it fires,
     * with integer division dropping any part minute. It throws when no reminder is scheduled.
     */
    private static long minutesToNextAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("net.quaritor.mobicontrol.policy.messagebus.NAGGER".equals(
                    Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return (alarm.getTriggerAtMs() - SystemClock.elapsedRealtime()) / MINUTE;
            }
        }
        throw new AssertionError("no reminder alarm");
    }

    @Test
    public void naggerRemindsSoonerEachTimeDownToThreeMinutesAndRestartsWhenNothingIsPending() {
        final Nagger nagger = injector.getInstance(Nagger.class);
        final ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        manager.add(action(PendingActionType.ENCRYPTION, "encrypt"));
        // The first receive schedules the starting reminder. Each later receive brings the next
        // one a minute sooner, but never below three, so 10 goes to 9 and 3 stays 3.
        nagger.onReceive(app, new Intent());
        long previous = minutesToNextAlarm(alarms);
        for (int i = 0; i < 14; i++) {
            nagger.onReceive(app, new Intent());
            final long minutes = minutesToNextAlarm(alarms);
            assertEquals(Math.max(previous - 1, 3), minutes);
            previous = minutes;
        }
        assertEquals(3, previous);
        // With nothing pending, the next receive restarts the cycle at 15 minutes and stores 14
        // minutes as the nagging interval.
        manager.deleteAll();
        nagger.onReceive(app, new Intent());
        assertEquals(15, minutesToNextAlarm(alarms));
        assertEquals(14 * MINUTE, (int) injector.getInstance(SettingsStorage.class)
                .getValue(StorageKey.create("policy", Nagger.NAGGING_INTERVAL)).getInteger().get());
    }
}
