/*
 * These tests drive the enrollment screen through Robolectric. Each test gets a fresh agent
 * injector, opens the activity, then types or scans input and polls for the result: an activity
 * start, a toast or a change in which fields are visible. The helpers share the screen field:
 * open() must run before enroll(), toasted() or any findViewById. The notice test sets its
 * conditions before open(), because the assertions read the dialogs that are already shown once
 * opening finishes.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.quaritor.mobicontrol.ay.command.AgentWipeCommand;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobiscan.ScanActivityProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUserManager;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The enrollment screen from the program's start: what each kind of input leads to, the barcode
 * scanner's input and the notices the screen shows before enrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentScreenTest {
    /**
     * A fresh injector for every test, built in setUp before any screen opens; tests read from it
     * the bindings and state left after the screen acts.
     */
    private Injector agent;
    private EnrollmentActivity screen;

    @Before
    public void setUp() {
        agent = agent();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs whatever it posted, so dialogs and views are settled before a test looks at
        // them.
        screen = Robolectric.buildActivity(EnrollmentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Types the input into the id field and clicks the enroll button; what follows may happen
     * later, so callers poll with opened() or toasted() rather than asserting at once.
     */
    private void enroll(final String input) {
        ((EditText) screen.findViewById(Id.EnrollmentIdField)).setText(input);
        screen.findViewById(Id.EnrollmentBtn).performClick();
    }

    /**
     * Polls until the next started activity is of the given class; getNextStartedActivity removes
     * each intent it returns, so a different activity started first is used up and the wait goes
     * on for the expected one.
     */
    private boolean opened(final Class<?> type) throws InterruptedException {
        return await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // A null intent means nothing has started yet, and the poll tries again.
                return next != null && next.getComponent().getClassName().equals(type.getName());
            }
        });
    }

    /**
     * Only the latest toast is compared, so an earlier toast with the same text would not satisfy
     * the wait once another toast has replaced it.
     */
    private boolean toasted(final int text) throws InterruptedException {
        return await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return screen.getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void enrollmentIdOpensTheKickoffScreen() throws Exception {
        open();
        enroll("ABC123");
        assertTrue(opened(EnrollmentKickoffActivity.class));
        // An enrollment id also leaves AlternateKickoffService bound as the
        // EnrollmentReadyCallback in the agent's injector.
        assertTrue(agent.getInstance(EnrollmentReadyCallback.class) instanceof AlternateKickoffService);
    }

    @Test
    public void wrongInputIsRefused() throws Exception {
        open();
        // "!!" is neither an enrollment id nor a host, so the screen refuses it with a toast.
        enroll("!!");
        assertTrue(toasted(StringResourceIds.EnrollmentWrongInput));
    }

    @Test
    public void deploymentServerHostAsksForSiteAndDeviceClass() throws Exception {
        // A host that answers as a deployment server (a socket on its port), probed first as HTTP.
        try (ServerSocket server = new ServerSocket(5494, 5, InetAddress.getLoopbackAddress())) {
            // Accepts and at once closes every connection, so the probe finds a listening port on
            // 5494; closing the ServerSocket when the try block ends makes accept throw, which
            // ends the loop.
            final Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final Socket socket = server.accept();
                            socket.close();
                        }
                    } catch (Exception closed) {
                        // the test is over
                    }
                }
            });
            acceptor.start();
            open();
            // The loopback address is a host rather than an id, so the screen probes it and
            // reaches the server started above.
            enroll("127.0.0.1");
            final View siteName = screen.findViewById(Id.EnrollmentSiteName);
            // The probe finishes asynchronously, so the test waits for the site name field; once
            // it is shown, the device class must be visible too and the id field gone.
            assertTrue(await(new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    return siteName.getVisibility() == View.VISIBLE;
                }
            }));
            assertEquals(View.VISIBLE, screen.findViewById(Id.EnrollmentDeviceClass).getVisibility());
            assertEquals(View.GONE, screen.findViewById(Id.EnrollmentIdField).getVisibility());
        }
    }

    @Test
    public void scannedInputLaunchesMobiscanOrEnrolls() throws Exception {
        // The scan test runs on a device that reports a camera feature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        open();
        final EditText scanField = (EditText) screen.findViewById(Id.scanField);
        scanField.setText(";!CONFIG");
        // Read without polling: setting this text starts the scanner activity before setText
        // returns, and the intent carries the raw text under scannerDataKey.
        final Intent mobiscan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(agent.getInstance(ScanActivityProvider.class).getActivityClass().getName(), mobiscan.getComponent().getClassName());
        assertEquals(";!CONFIG", mobiscan.getStringExtra(EnrollmentForm.scannerDataKey));

        // A scanned enrollment id leads to the kickoff screen, the same as a typed one.
        scanField.setText("ABC123");
        assertTrue(opened(EnrollmentKickoffActivity.class));

        scanField.setText("!!");
        // Scanned input that is not valid gives error_invalid_barcode, not the typed-input
        // EnrollmentWrongInput toast.
        assertTrue(toasted(StringResourceIds.error_invalid_barcode));
    }

    @Test
    public void noticesShowWhereTheirConditionsHold() {
        // Three conditions are set before opening: the unenrolled-by-admin flag, a package named
        // after this app plus ".agent", and a switch to user 10 instead of the primary user.
        agent.getInstance(SettingsStorage.class).setValue(AgentWipeCommand.UNENROLLED_BY_ADMIN_KEY, StorageValue.ofBoolean(true));
        final PackageInfo otherAgent = new PackageInfo();
        otherAgent.packageName = RuntimeEnvironment.getApplication().getPackageName() + ".agent";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(otherAgent);
        final ShadowUserManager users = shadowOf((UserManager) RuntimeEnvironment.getApplication().getSystemService(Context.USER_SERVICE));
        users.addUser(10, "second", 0);
        users.switchUser(10);
        open();

        // Joins the message text of every dialog shown, one per line; a dialog without
        // android.R.id.message adds an empty line, and the joined text becomes the failure message
        // of each assertion.
        final StringBuilder shown = new StringBuilder();
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            final TextView message = (TextView) dialog.findViewById(android.R.id.message);
            shown.append(message == null ? "" : message.getText()).append('\n');
        }
        assertTrue(shown.toString(), shown.toString().contains(screen.getString(StringResourceIds.unenrolled_by_admin)));
        assertTrue(shown.toString(), shown.toString().contains(screen.getString(StringResourceIds.detecting_anther_agent_message)));
        assertTrue(shown.toString(), shown.toString().contains(screen.getString(StringResourceIds.non_primary_user_not_supported)));
        // the notice of an unenrollment by the administrator shows once
        assertTrue(!agent.getInstance(BaseEnrollmentActivityController.class).isUnEnrolledByAdmin());
    }
}
