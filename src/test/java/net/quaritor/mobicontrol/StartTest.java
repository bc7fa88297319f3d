/*
 * Drives the whole start as one test. Latches registered on the message bus before the service
 * starts record the service's startup message and the device-ready message. The scheduled restart
 * alarm supplies the exact intent used to start the service. Only after both latches open does the
 * test optionally send a script and open the launch screens. The assertions cover the alarm, the
 * start, the connection and the script reply; the screens and the log are only printed.
 */
package net.quaritor.mobicontrol;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Injector;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.AgentFixture;
import net.quaritor.comm.handler.SessionHandler;
import net.quaritor.message.StatusMessage;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host: the application from the manifest builds the injector, its
 * startup schedules the service's start, the service starts from that intent and the launcher
 * screen opens; the service connects to the stand-in deployment server, which makes the device
 * ready. A script file named by {@code -DdeploymentServer.script} is then sent as one server script
 * and its status reply awaited. Prints what the screens show and what the agent logged.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Bounds each latch wait and, multiplied by 1000, the wait for the script's status reply: 30
     * seconds becomes 30000 milliseconds.
     */
    private static final long WAIT_SECONDS = 30;

    @Test
    public void start() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        // Everything after this depends on the application the manifest names; this check fails
        // early if another class was created.
        assertTrue(application instanceof BaseApplication);

        // The device's services that the host lacks, as the tests have them.
        final Injector injector = DeviceTestSupport.agent();
        // The stand-in deployment server on loopback, with the agent's settings pointed at it.
        final AgentFixture server = new AgentFixture(false);
        // Both receivers are registered before the service starts, so a message sent during
        // start-up is not missed. If a latch reaches zero before await, await returns at once.
        final CountDownLatch ready = new CountDownLatch(1);
        injector.getInstance(MessageBus.class).registerReceiver(SessionHandler.DEVICE_READY, message -> ready.countDown());
        final CountDownLatch serviceStarted = new CountDownLatch(1);
        injector.getInstance(MessageBus.class).registerReceiver("net.quaritor.mobicontrol.service.startup", new MessageReceiver() {
            @Override
            public void receive(final Message2 message) {
                serviceStarted.countDown();
            }
        });

        // The startup lifecycle message has the restart scheduler set its alarm; it fires at once.
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        // A null here means no alarm had been scheduled by the time the test reached this point.
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no restart alarm", alarm);
        // The PendingIntent is never fired. The intent it wraps is read out and handed straight to
        // the service, which therefore gets exactly what the alarm would deliver.
        final Intent startService = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(application.getPackageName() + ".START_SERVICE", startService.getAction());
        // startCommand(0, 1) passes no flags and start id 1, as for the service's first start.
        Robolectric.buildService(MobiControlService.class, startService).create().startCommand(0, 1);
        assertTrue("the service did not start", serviceStarted.await(WAIT_SECONDS, TimeUnit.SECONDS));
        assertTrue("the agent did not connect", ready.await(WAIT_SECONDS, TimeUnit.SECONDS));
        final String script = System.getProperty("deploymentServer.script");
        // Without the system property no script is sent. With it, sendScriptFile reads that path
        // and the test waits for one StatusMessage.
        if (script != null) {
            server.server.sendScriptFile(script);
            assertNotNull("no status reply to the script", server.server.take(StatusMessage.TYPE, WAIT_SECONDS * 1000));
        }

        // The launcher intent is resolved from the manifest. Whatever the first screen starts
        // within the idle second is opened too, so a forwarding splash is followed one step.
        final Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        final Activity splash = open(launch);
        System.out.println("== launcher " + splash.getClass().getName() + ":\n" + text(splash.getWindow().getDecorView()));
        // Idling the main looper for one second lets delayed posts from the first screen run, such
        // as a timed switch to another activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Intent next = shadowOf(application).getNextStartedActivity();
        if (next != null) {
            final Activity screen = open(next);
            System.out.println("== then " + screen.getClass().getName() + ":\n" + text(screen.getWindow().getDecorView()));
        }

        System.out.println("== the agent logged:");
        // ShadowLog holds what was logged through android.util.Log during the test; a throwable,
        // when present, is appended after the message.
        for (final ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        server.close();
    }

    private static Activity open(final Intent intent) throws ClassNotFoundException {
        // The component's class name is loaded by reflection. asSubclass throws ClassCastException
        // if the intent names something that is not an Activity.
        final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window's views exist
        // when text walks them.
        final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    private static String text(final View view) {
        final StringBuilder text = new StringBuilder();
        // Only visible TextViews with non-empty text add a line.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth first in index order, so lines come out in the order of the
        // view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
