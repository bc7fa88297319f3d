/*
 * Exercises the installer's screens under Robolectric, with a fresh injector, its MessageBus and a
 * plain parent activity in every test. The enrollment controller is created on the parent with
 * onCreate. Bus messages then make it start dialog activities on that parent. Each dialog is built
 * from the started intent, and its outcome is checked through recorded bus traffic or agent state.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.google.inject.Injector;

import java.util.List;

import net.quaritor.message.SyncResult;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The installer's screens from the program's start: the splash hands over to enrollment, run by
 * the controller that fits the build; the agent download waits for unknown sources; a server that
 * wants credentials gets them from the user.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallerScreensTest {
    private Injector agent;
    private MessageBus bus;
    /**
     * A bare activity that the controller is created on; its shadow records the dialog activities
     * the controller starts.
     */
    private Activity parent;

    @Before
    public void setUp() {
        agent = agent();
        bus = agent.getInstance(MessageBus.class);
        parent = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashOpensEnrollmentRunByTheGenericInstallerController() {
        Robolectric.buildActivity(InstallerSplashActivity.class).setup();
        // The hand-over is read only after the main looper has run its queued work.
        ShadowLooper.idleMainLooper();

        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnrollmentActivity.class.getName(), next.getComponent().getClassName());
        // For this build, the injector binds the generic installer controller as the enrollment
        // controller.
        assertTrue(agent.getInstance(BaseEnrollmentActivityController.class) instanceof GenericInstallerActivityController);
    }

    @Test
    public void agentDownloadWaitsForUnknownSources() {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Unknown sources start switched off, so a download start must first ask the user.
        Settings.Secure.putInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        agent.getInstance(BaseEnrollmentActivityController.class).onCreate(parent);
        final Message2 start = Message2.create("net.quaritor.mobicontrol.installer.progress_bar_start");
        // The block total of 10 comes back later as total_blocks on the progress message.
        start.getExtras().putInt("totalBlocks", 10);

        bus.sendMessage(start);
        final Intent ask = shadowOf(parent).getNextStartedActivity();
        assertEquals(UnknownMarketDialogActivity.class.getName(), ask.getComponent().getClassName());

        final UnknownMarketDialogActivity dialog = Robolectric.buildActivity(UnknownMarketDialogActivity.class, ask).setup().get();
        final List<Message2> selected = record(agent, "net.quaritor.mobicontrol.unknown.market.selected");
        // Turning the setting on takes effect once the looper runs: the dialog sends one selection
        // message and finishes.
        Settings.Secure.putInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, selected.size());
        assertTrue(dialog.isFinishing());

        final List<Message2> progress = record(agent, "net.quaritor.mobicontrol.enrollment.DOWNLOAD");
        // The same start message now goes ahead because the setting is on; the block message
        // carries the count as a long, and the progress message is read back as an int, here 3 of
        // 10.
        bus.sendMessage(start);
        final Message2 block = Message2.create("net.quaritor.mobicontrol.block_transfered");
        block.getExtras().putLong("current_block", 3);
        bus.sendMessage(block);
        assertEquals(3, progress.get(0).getExtras().getInt("current_block"));
        assertEquals(10, progress.get(0).getExtras().getInt("total_blocks"));
    }

    @Test
    public void serverAskingForCredentialsGetsThemFromTheUser() {
        agent.getInstance(BaseEnrollmentActivityController.class).onCreate(parent);
        // An error message whose extras hold the auth-required sync result makes the controller
        // ask for credentials.
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED", null, SyncResult.SYNC_RESULT_AUTH_REQUIRED.toBundle()));
        final Intent ask = shadowOf(parent).getNextStartedActivity();
        assertEquals(AuthDialogActivity.class.getName(), ask.getComponent().getClassName());

        final AuthDialogActivity authDialog = Robolectric.buildActivity(AuthDialogActivity.class, ask).setup().get();
        // Runs queued work so that the login dialog exists before it is fetched.
        ShadowLooper.idleMainLooper();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Id.txtLogin)).setText("jane");
        ((EditText) dialog.findViewById(Id.txtPassword)).setText("secret");
        // Recording starts just before OK, so index 0 is the first command the confirmation sends.
        final List<Message2> commands = record(agent, "net.quaritor.mobicontrol.service.Control");
        dialog.findViewById(Id.ok_button).performClick();
        ShadowLooper.idleMainLooper();

        final AgentManager agentManager = agent.getInstance(AgentManager.class);
        // OK stores the typed login as the agent's user name, asks for device info and closes the
        // dialog activity.
        assertEquals("jane", agentManager.getUserName());
        assertTrue(commands.get(0).isAction("SEND_DEVICEINFO"));
        assertTrue(authDialog.isFinishing());
    }
}
