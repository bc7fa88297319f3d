/*
 * Drives the application's own injector and checks the UI it opens: script message boxes,
 * authentication dialogs requested on the bus, and toasts. nextActivity idles the main looper,
 * then takes the next started activity from the shadow's queue. This lets each test see exactly
 * one start at a time, or null when nothing was started.
 */
package net.quaritor.mobicontrol.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.message.SyncResult;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.message.MessageCenter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.AuthDialogActivity;
import net.quaritor.mobicontrol.ui.MessageBoxDialogActivity;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Message boxes, authentication dialogs and toasts from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ModalDialogsTest {
    private Application app;
    private Injector injector;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The injector as the application started it, shared with the running app.
        injector = BaseApplication.getInjector();
    }

    /**
     * Idles first so starts queued on the main looper happen; each call takes one intent off the
     * queue and returns null when none is left.
     */
    private Intent nextActivity() {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void messageBoxesFromTheServerShowOneAtATime() {
        // The backslash-r-backslash-n in the script text arrives as a single newline in the
        // message; the second box has NO_TIMER.
        assertEquals(CommandStatus.OK, injector.getInstance(CommandExecutor.class).execute(injector.getInstance(ScriptParser.class)
                .parse("showmessagebox \"Hello\\r\\nworld\" 10 3\nshowmessagebox next NO_TIMER 2"), null).getStatus());

        final Intent first = nextActivity();
        assertEquals(MessageBoxDialogActivity.class.getName(), first.getComponent().getClassName());
        final MessageBoxParams params = first.getParcelableExtra(MessageBoxParams.EXTRA_PARAMS);
        assertEquals("Hello\nworld", params.getMessage());
        // The script's 3 arrives as type 48 with the EXCLAMATION icon; the second box's 2 arrives
        // as type 4 below.
        assertEquals(DialogIcon.EXCLAMATION, params.getIcon());
        assertEquals(48, params.getType());
        assertEquals(10, params.getDisplayTimeout());
        // Only one box shows at a time: the second is not started while the first is open.
        assertNull("the second box waits", nextActivity());
        final List<String> recorded = new ArrayList<String>();
        // Both messages are recorded in the message center even while the second box waits.
        for (MessageEntryItem message : injector.getInstance(MessageCenter.class).getMessages()) {
            recorded.add(message.getText());
        }
        assertTrue(recorded.containsAll(Arrays.asList("Hello\nworld", "next")));

        final MessageBoxDialogActivity box = Robolectric.buildActivity(MessageBoxDialogActivity.class, first).setup().get();
        // Eleven seconds passes the first box's timeout of 10, so it finishes and the waiting box
        // starts next.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue("the box closes when its time is up", box.isFinishing());
        final MessageBoxParams second = nextActivity().getParcelableExtra(MessageBoxParams.EXTRA_PARAMS);
        assertEquals("next", second.getMessage());
        assertEquals(4, second.getType());
        // NO_TIMER gives a timeout of 0.
        assertEquals(0, second.getDisplayTimeout());
    }

    @Test
    public void authDialogMessageAsksForTheCredentialsItNames() {
        final MessageBus bus = injector.getInstance(MessageBus.class);
        // LDAP asks for SYNC_RESULT_AUTH_REQUIRED and PASSWORD for
        // SYNC_RESULT_AUTH_SIMPLE_REQUIRED, both in the "code" bundle; any other type starts
        // nothing.
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.auth.dialog", AuthDialogReceiver.LDAP_AUTH_TYPE));
        final Intent ldap = nextActivity();
        assertEquals(AuthDialogActivity.class.getName(), ldap.getComponent().getClassName());
        assertEquals(SyncResult.SYNC_RESULT_AUTH_REQUIRED, SyncResult.fromBundle(ldap.getBundleExtra("code")));

        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.auth.dialog", AuthDialogReceiver.PASSWORD_AUTH_TYPE));
        assertEquals(SyncResult.SYNC_RESULT_AUTH_SIMPLE_REQUIRED, SyncResult.fromBundle(nextActivity().getBundleExtra("code")));
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.auth.dialog", "OTHER"));
        assertNull(nextActivity());
    }

    @Test
    public void toastMessagesOnTheBusAreShownUnlessToastsAreDisabled() {
        final ToastNotifier toasts = injector.getInstance(ToastNotifier.class);
        // The message is built by the notifier and shown only after it passes through the bus and
        // the looper runs.
        injector.getInstance(MessageBus.class).sendMessage(toasts.createShortMessage("Connected"));
        ShadowLooper.idleMainLooper();
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());

        // Once toasts are disabled, showLong shows nothing, so the count stays at the single
        // "Connected" toast.
        toasts.disable();
        toasts.showLong("hidden");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
