/*
 * Checks call blocking in two ways. The first test connects an agent to a test server, enables
 * device admin, and stores a CallBlocking policy that blocks 555* for incoming calls. It then
 * simulates a ringing call, and the shadowed TelecomManager counts the calls the agent ends while
 * a toast, an event journal entry and a server notification are checked. The second test rebuilds
 * CallPolicyChecker from storage after each settings change to check masks, placeholders and
 * modes.
 */
package net.quaritor.mobicontrol.phone;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import net.quaritor.comm.AgentFixture;
import net.quaritor.message.NotifyMessage;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Call blocking: the CallBlocking policy, applied when features are applied, ends a listed caller's
 * call and tells the user and the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockingTest.ShadowCallEnder.class)
public class CallBlockingTest {

    /** The device ends the call the agent ends. */
    @Implements(TelecomManager.class)
    public static class ShadowCallEnder extends ShadowTelecomManager {
        /**
         * Counts every endCall() made by the agent. It is static, so it is never reset between
         * tests.
         */
        static int ended;

        /**
         * Replaces ending a call on the device: it counts the request and reports success.
         */
        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Test
    public void listedCallerIsCutOffAndReported() throws Exception {
        // The fixture is always closed in finally, so a failed assertion still shuts down the
        // agent and its server.
        final AgentFixture agent = new AgentFixture(false);
        try {
            agent.connect();
            final Injector injector = agent.injector;
            final Context context = RuntimeEnvironment.getApplication();
            // The device needs the telephony feature and a ringing call state before the ringing
            // broadcast below.
            shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
            // Tells the agent's admin receiver that device admin is enabled.
            context.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin(injector)));
            set(injector, "CallBlocking.IncomingMode", "0");
            set(injector, "CallBlocking.InNumber1", "555*");
            set(injector, "CallBlocking.Notify", "3");
            // Applying features is what loads the stored CallBlocking settings into the processor.
            injector.getInstance(MessageBus.class).sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "apply"));
            final CallPolicyProcessor processor = injector.getInstance(CallPolicyProcessor.class);
            // Polls until the policy is live. An outgoing number must stay allowed, and an
            // incoming number matching 555* must be blocked.
            assertTrue("policy not applied", await(new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    return !processor.isOutgoingNumberBlocked("4441234") && processor.isIncomingNumberBlocked("5559999");
                }
            }));

            // The incoming number carries a dash, and the test expects it to be matched by the
            // 555* mask all the same.
            context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "555-1234"));
            ShadowLooper.idleMainLooper();
            // At least two endCall() requests are expected for this one ringing call.
            assertTrue(ShadowCallEnder.ended >= 2);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("555-1234"));
            assertTrue(injector.getInstance(EventJournal.class).getEvent(0).getMessage().contains("555-1234"));
            // Waits up to WAIT_MS for the server to receive a NotifyMessage about the blocked
            // call.
            assertNotNull("no event sent", agent.server.take(NotifyMessage.TYPE, AgentFixture.WAIT_MS));
        } finally {
            agent.close();
        }
    }

    @Test
    public void policyRulesFollowTheStoredModes() {
        final Injector injector = net.quaritor.mobicontrol.device.DeviceTestSupport.agent();
        final CallPolicyStorage storage = injector.getInstance(CallPolicyStorage.class);
        // A policy with nothing stored is not valid.
        assertFalse("empty policy blocks", storage.getPolicy().isValid());

        set(injector, "CallBlocking.IncomingMode", "1");
        set(injector, "CallBlocking.OutgoingMode", "2");
        set(injector, "CallBlocking.InNumber1", "+1 (555) 12??");
        set(injector, "CallBlocking.InNumber2", "<unknown>");
        // The mask uses ? for single characters, so "+1 (555) 12??" matches 15551234 but not the
        // one-digit-longer 155512345. The listed <unknown> placeholder is matched too.
        CallPolicyChecker checker = new CallPolicyChecker(storage.getPolicy());
        assertTrue(checker.isIncomingCallAllowed("15551234"));
        assertFalse("a longer number is not the mask", checker.isIncomingCallAllowed("155512345"));
        assertTrue(checker.isIncomingCallAllowed("<unknown>"));
        // With these modes, 4441234 is not allowed outgoing even though no outgoing numbers are
        // listed.
        assertFalse("outgoing inherits the allow list", checker.isOutgoingCallAllowed("4441234"));

        set(injector, "CallBlocking.IncomingMode", "7");
        set(injector, "CallBlocking.InNumber2", "<restricted>");
        // Mode 7 is not a mode the checker knows, and it still blocks the listed numbers. A
        // <restricted> entry also blocks <unknown>, so one placeholder covers every hidden number.
        checker = new CallPolicyChecker(storage.getPolicy());
        assertFalse("an unknown mode blocks the listed", checker.isIncomingCallAllowed("15551299"));
        assertFalse("any placeholder stands for every hidden number", checker.isIncomingCallAllowed("<unknown>"));
        assertEquals(PolicyType.Deny, storage.getPolicy().getOutgoing().getMode());
    }
}
