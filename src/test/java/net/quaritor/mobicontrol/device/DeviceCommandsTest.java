/*
 * Runs script commands on the agent's own injector under Robolectric and checks each command's
 * effect on the shadowed system services, the message bus and the activities it starts. Each test
 * takes the injector from DeviceTestSupport.agent, which first registers the backup and content
 * services the host lacks. Commands run through DeviceTestSupport.run on the test thread. Delayed
 * effects, such as the wipe and reboot after reset, are polled with await, which idles the main
 * looper between checks.
 */
package net.quaritor.mobicontrol.device;

import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.util.List;

import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.ds.message.ServerMessage;
import net.quaritor.mobicontrol.device.security.KeyStoreUnlockActivity;
import net.quaritor.mobicontrol.pendingaction.PendingActionActivity;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.wakeup.WakeUpScheduleCommand;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's script commands on a plain Android device, with the agent as the program starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandsTest {
    /**
     * Bus destination that record listens on; each message on it carries a DsMessage under
     * ServerMessage.MESSAGE_KEY, which the reset and keystore tests read.
     */
    private static final String SERVER = "net.quaritor.mobicontrol.dsNotification.event_log";

    private Injector injector;
    private Context context;

    @Before
    public void setUp() {
        injector = agent();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void lockLocksTheScreen() {
        // run reports only the parse-and-execute status, so the lock itself is checked through the
        // keyguard state.
        assertEquals(CommandStatus.OK, run(injector, "lock"));
        assertTrue(((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void resetWarnsTheServerThenWipesOrReboots() throws Exception {
        final DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The wipe goes through the device policy manager, so the agent's admin is made active in
        // the shadow and the enable broadcast is delivered before any command runs.
        shadowOf(policyManager).setActiveAdmin(admin(injector));
        context.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin(injector)));
        // Runs the broadcast queued on the main looper now, so the admin receiver has handled it
        // before the scripts start.
        ShadowLooper.idleMainLooper();
        // Registered before the scripts so both warnings land in the list; messages sent earlier
        // are not recorded.
        final List<Message2> serverMessages = record(injector, SERVER);
        // Baseline, so the later check counts only the wipe caused here.
        final long wipes = shadowOf(policyManager).getWipeCalledTimes();

        assertEquals(CommandStatus.OK, run(injector, "reset -w -delay 1"));
        assertEquals(CommandStatus.OK, run(injector, "reset /S"));
        int warnings = 0;
        for (final Message2 message : serverMessages) {
            final DsMessage serverMessage = message.getExtras().getParcelable(ServerMessage.MESSAGE_KEY);
            // Only WARN severity counts; other messages on the same destination are ignored.
            warnings += serverMessage.getSeverity() == MessageSeverity.WARN ? 1 : 0;
        }
        assertEquals("a warning each", 2, warnings);

        final PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Two resets ran, but the condition wants exactly one wipe more than the baseline and a
        // reboot with reason "Device reset". The first script has a delay, so the result is polled
        // for up to WAIT_MS.
        assertTrue("not wiped and rebooted", await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return shadowOf(policyManager).getWipeCalledTimes() == wipes + 1
                        && shadowOf(power).getRebootReasons().contains("Device reset");
            }
        }));
    }

    @Test
    public void wakeScheduleIsSetAndCancelled() {
        final ScheduleManager schedules = injector.getInstance(ScheduleManager.class);
        // The schedule key the test expects: the command class's canonical name followed by
        // ".schedule".
        final String id = WakeUpScheduleCommand.class.getCanonicalName() + ".schedule";
        assertEquals(CommandStatus.OK, run(injector, "__wake_schedule now never 60 10"));
        assertTrue(schedules.contains(id));
        // A non-numeric interval fails. The bare command then clears the schedule set above.
        assertEquals(CommandStatus.FAILED, run(injector, "__wake_schedule now never sixty"));
        assertEquals(CommandStatus.OK, run(injector, "__wake_schedule"));
        assertFalse(schedules.contains(id));
    }

    @Test
    public void keystoreIsReportedAndUnlockedThroughTheSystemScreen() {
        final List<Message2> serverMessages = record(injector, SERVER);
        assertEquals(CommandStatus.OK, run(injector, "__keystore"));
        // The plain command reports once to the server destination.
        assertEquals(1, serverMessages.size());
        // With -p the unlock screen is started directly.
        assertEquals(CommandStatus.OK, run(injector, "__keystore -p"));
        assertEquals(KeyStoreUnlockActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // unlock(false) does not start the screen here; instead it leaves a
        // CREDENTIAL_STORAGE_UNLOCK pending action, which PendingActionActivity turns into the
        // start of the unlock screen once it is set up.
        injector.getInstance(KeyStoreLockManager.class).unlock(false);
        assertTrue(injector.getInstance(PendingActionManager.class).hasPendingActionsOfType(PendingActionType.CREDENTIAL_STORAGE_UNLOCK));
        Robolectric.buildActivity(PendingActionActivity.class).setup();
        ShadowLooper.idleMainLooper();
        final Intent unlock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KeyStoreUnlockActivity.class.getName(), unlock.getComponent().getClassName());

        // Built from the intent it was started with; on setup it asks the system for the
        // credential unlock screen for a result.
        final KeyStoreUnlockActivity activity = Robolectric.buildActivity(KeyStoreUnlockActivity.class, unlock).setup().get();
        assertEquals("com.android.credentials.UNLOCK", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
