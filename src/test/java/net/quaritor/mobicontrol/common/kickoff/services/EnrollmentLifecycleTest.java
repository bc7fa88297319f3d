/*
 * Checks how the agent reacts once enrollment is over, using messages sent on its MessageBus. The
 * device-ready message from the communication manager makes the enrollment controller open Main,
 * finish its activity and queue a DEVICE_ADMIN pending action. Only an authentication failure
 * among the error messages queues a DS_AUTH pending action, and a later device-ready removes it.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.message.SyncResult;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After enrollment: the device being ready opens the main screen and queues what the user still
 * has to do; a server asking for authentication queues that until the device is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentLifecycleTest {
    /** The server's answer to the device info, with the settings it sends. */
    private static Message2 deviceReady() {
        // The message carries a settings extra, which the device-ready handling reads along with
        // the action.
        final Message2 ready = Message2.create("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY");
        ready.getExtras().putString("settings", "");
        return ready;
    }

    @Test
    public void deviceReadyOpensMainAndQueuesTheDeviceAdmin() {
        final Injector agent = agent();
        final Activity enrollment = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity serves as the enrollment screen: the controller is attached to it
        // through onCreate before the message arrives.
        agent.getInstance(AgentEnrollmentActivityController.class).onCreate(enrollment);

        agent.getInstance(MessageBus.class).sendMessage(deviceReady());

        final List<String> opened = new ArrayList<>();
        // All started activities are drained into a list, because Main does not have to be the
        // first one started.
        for (Intent next; (next = shadowOf(enrollment).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(Main.class.getName()));
        assertTrue(enrollment.isFinishing());
        // After device ready, the device admin step the user still has to take is waiting as a
        // pending action.
        assertTrue(agent.getInstance(PendingActionManager.class).hasPendingActionsOfType(PendingActionType.DEVICE_ADMIN));
    }

    @Test
    public void authenticationErrorQueuesDsAuthUntilTheDeviceIsReady() {
        final Injector agent = agent();
        final MessageBus bus = agent.getInstance(MessageBus.class);
        final PendingActionManager pending = agent.getInstance(PendingActionManager.class);

        // A bad-snapshot error is not an authentication failure and must queue nothing. The
        // auth-fail result on the same action does queue DS_AUTH.
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED", null, SyncResult.SYNC_RESULT_BAD_SNAPSHOT.toBundle()));
        assertFalse(pending.hasPendingActionsOfType(PendingActionType.DS_AUTH));
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED", null, SyncResult.SYNC_RESULT_AUTH_FAIL.toBundle()));
        assertTrue(pending.hasPendingActionsOfType(PendingActionType.DS_AUTH));

        // Device ready must leave no DS_AUTH pending action behind.
        bus.sendMessage(deviceReady());
        assertFalse(pending.hasPendingActionsOfType(PendingActionType.DS_AUTH));
    }
}
