/*
 * Tests MobiscanKickoffActivity on a session already holding both chunks of a version-2
 * configuration encrypted with "secret". enterPassword launches the activity for that session,
 * types into the password dialog and presses its positive button, idling the main looper around
 * each step. The right password is expected to hand enrollment and agent-start entries to
 * AgentInstallFlow. A wrong one is expected to show a toast and relaunch the activity with
 * apply-configuration set. A separate test checks that TransitionActivity starts the action it was
 * given and finishes.
 */
package net.quaritor.mobiscan.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobiscan.Barcodes;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.service.AgentInstallFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobiscanKickoffActivityTest {
    private Injector injector;
    private String session;

    @Before
    public void setUp() throws Exception {
        injector = BaseApplication.getInjector();
        MobiscanManager manager = injector.getInstance(MobiscanManager.class);
        session = manager.getSessionIdForMode(ScanMode.SCANNER);
        // Barcodes go straight to addBarcode, bypassing DecodeHandler, so the session is complete
        // before the activity starts.
        for (String code : Barcodes.of(2, Barcodes.ENROLL, "secret", 2)) {
            manager.addBarcode(session, code);
        }
    }

    @Test
    public void thePasswordDecryptsAndTheInstallFlowAppliesTheTasks() {
        enterPassword("secret");
        List<Object> types = new ArrayList<Object>();
        // Each entry is read as an Object array whose element 1 is the kickoff type.
        for (Object[] entry : injector.getInstance(AgentInstallFlow.class).getEntries()) {
            types.add(entry[1]);
        }
        // The list itself is the failure message, so a failing run shows which types were applied.
        assertTrue(types.toString(), types.contains(KickoffType.AGENT_ENROLLMENT));
        // AGENT_START is expected as well, although ENROLL holds only an enrollment task.
        assertTrue(types.toString(), types.contains(KickoffType.AGENT_START));
    }

    @Test
    public void aWrongPasswordToastsAndRestarts() {
        enterPassword("wrong");
        // The toast text is compared with the string resource str_failure_decryption_wrong_pass as
        // resolved by the test application.
        assertEquals(RuntimeEnvironment.getApplication().getString(UiResourceIds.str_failure_decryption_wrong_pass),
                ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobiscanKickoffActivity.class.getName(), again.getComponent().getClassName());
        // The relaunch must carry apply-configuration set to true.
        assertTrue(again.getBooleanExtra("apply-configuration", false));
    }

    @Test
    public void transitionRelaunchesItsAction() {
        // The action extra holds the camera mode's action. The test expects it started with
        // return_asap set, and expects TransitionActivity to finish itself.
        Intent intent = new Intent().putExtra("action", ScanMode.CAMERA.getAction());
        TransitionActivity activity = Robolectric.buildActivity(TransitionActivity.class, intent).create().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("net.quaritor.mobiscan.SCAN_CAMERA", next.getAction());
        assertTrue(next.getBooleanExtra("return_asap", false));
        assertTrue(activity.isFinishing());
    }

    private void enterPassword(String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobiscanKickoffActivity.class)
                .putExtra("session_id", session);
        // setup runs the activity through create, start and resume; the idle that follows lets the
        // password dialog appear before getLatestDialog reads it.
        Robolectric.buildActivity(MobiscanKickoffActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Ids.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the decryption result and its follow-up (toast, relaunch or
        // install flow) run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
