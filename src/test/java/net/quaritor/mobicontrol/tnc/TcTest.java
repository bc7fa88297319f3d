/*
 * Drives the agent's terms-and-conditions flow from a server "apply TC" command to the user's
 * answer. The command queues a TC pending action and starts TcActivity, and accepting or pressing
 * back then updates TcSettings, sends a device-info command and clears the action. Each test gets
 * a fresh injector with a terms link set and Main marked visible. The order is always: run the
 * command through requestTerms, wait for the screen intent and the pending action, then act on the
 * built screen.
 */
package net.quaritor.mobicontrol.tnc;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.util.List;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.ui.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server's T&C from "apply TC" to the user's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TcTest {
    /**
     * Built fresh in each setUp, so settings and pending actions never carry over between tests.
     */
    private Injector agent;
    private TcSettings settings;
    private PendingActionManager pendingActions;

    @Before
    public void setUp() {
        agent = DeviceTestSupport.agent();
        settings = agent.getInstance(TcSettings.class);
        pendingActions = agent.getInstance(PendingActionManager.class);
        DeviceTestSupport.set(agent, "Device.TCLink", "http://127.0.0.1:1/tc.html");
        // With Main marked visible, accepting is expected to start Main, as the first test
        // asserts.
        settings.setMainVisible(true);
    }

    @Test
    public void pendingTcOpensTheTermsAndAcceptingOpensMain() throws Exception {
        final TcActivity activity = requestTerms();
        // Recording starts only after the screen is up, so commands sent while the terms were
        // requested are not in the list.
        final List<Message2> serviceCommands = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.service.Control");

        ((CheckBox) activity.findViewById(Id.tnc_checkbox)).setChecked(true);
        assertTrue(activity.acceptButton.isEnabled());
        activity.acceptButton.performClick();

        assertEquals(TcStatus.ACCEPTED, settings.getTcStatus());
        assertEquals(TcEnrollmentState.FIRST_ENROLLMENT_TC_ACCEPTED, settings.getAgentState());
        assertTrue(serviceCommands.stream().anyMatch(command -> command.isAction("SEND_DEVICEINFO")));
        assertFalse(pendingActions.hasPendingActionsOfType(PendingActionType.TC_TYPE));
        // The accept path hands over to Main, which is the next activity the terms screen started.
        assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectingDuringFirstEnrollmentUnenrollsAfterEnrollmentOnlyRecords() throws Exception {
        final List<Message2> serviceCommands = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.service.Control");
        // A back press counts as rejection, and during first enrollment it sends the unenroll
        // variant of the device-info command.
        requestTerms().onBackPressed();
        assertEquals(TcStatus.REJECTED, settings.getTcStatus());
        assertTrue(serviceCommands.stream().anyMatch(command -> command.isAction("SEND_DEVICE_INFO_AND_UNENROLL")));
        // Cleared so that the second round's assertion sees only commands from the post-enrollment
        // rejection.
        serviceCommands.clear();

        // Moving the agent state past first enrollment changes what a rejection does: it records
        // POST_ENROLLMENT_TC_REJECTED, sends a plain device-info command and closes the screen.
        settings.setAgentState(TcEnrollmentState.POST_ENROLLMENT_TC_ACCEPTED);
        final TcActivity second = requestTerms();
        second.onBackPressed();
        assertEquals(TcEnrollmentState.POST_ENROLLMENT_TC_REJECTED, settings.getAgentState());
        assertTrue(serviceCommands.stream().anyMatch(command -> command.isAction("SEND_DEVICEINFO")));
        assertTrue(second.isFinishing());
    }

    @Test
    public void termsRemovedByTheServerDropThePendingActionAndWipeForgetsThem() throws Exception {
        requestTerms();
        // Setting "0" in place of the "2" that requestTerms sets, then running "apply TC" again,
        // is what drops the pending TC action here.
        DeviceTestSupport.set(agent, "Info.TCFlag", "0");
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "apply TC"));
        assertTrue(DeviceTestSupport.await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return !pendingActions.hasPendingActionsOfType(PendingActionType.TC_TYPE);
            }
        }));

        // wipe must clear the stored link and return the agent state to BEFORE_TC_STATUS_KNOWN;
        // both are checked through await rather than right after the call.
        agent.getInstance(TcProcessor.class).wipe();
        assertTrue(DeviceTestSupport.await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return settings.getTcLink().isEmpty() && settings.getAgentState() == TcEnrollmentState.BEFORE_TC_STATUS_KNOWN;
            }
        }));
    }

    /**
     * The server's "apply TC" with the T&C pending: the pending action and the T&C screen.
     */
    private TcActivity requestTerms() throws InterruptedException {
        DeviceTestSupport.set(agent, "Info.TCFlag", "2");
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "apply TC"));
        // A one-slot array, because the anonymous supplier can capture only final locals but must
        // store the intent it finds.
        final Intent[] started = new Intent[1];
        assertTrue(DeviceTestSupport.await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                // The pending actions screen may open first.
                for (Intent next; started[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    // Intents for other activities are taken and dropped; the loop stops at the
                    // first TcActivity intent or when none is left, and a later poll resumes the
                    // search.
                    started[0] = TcActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
                }
                // Both the screen intent and the queued TC action must exist before the screen is
                // built.
                return started[0] != null && pendingActions.hasPendingActionsOfType(PendingActionType.TC_TYPE);
            }
        }));
        return Robolectric.buildActivity(TcActivity.class, started[0]).setup().get();
    }
}
