/*
 * Robolectric tests that drive the agent's Main activity, the admin-mode password dialog and the
 * event log activity against one agent injector built in setUp. Small helpers open the screen,
 * pick menu entries, build list rows, find popup views and enter passwords. Each helper idles the
 * main looper after it acts, so that posted work finishes before the assertions run. Messages the
 * UI sends are captured with record() on a bus channel and checked in the order they were sent.
 * @Config installs the PlatformTabHost shadows.
 */
package net.quaritor.mobicontrol.ui;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Injector;

import java.util.List;

import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.dialog.DialogIcon;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.message.MessageCenter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.ui.deviceconfiguration.DeviceConfigurationFragment;
import net.quaritor.mobicontrol.ui.menu.ListMenu;
import net.quaritor.mobicontrol.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's main screen from the program's start: the sliding menu and its screens (device details,
 * Message Center, Support), Administrator/User mode from the MENU key, and the event log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class MainTest {
    // Zero-based positions of entries in the five-entry sliding menu, passed to pick().
    private static final int MESSAGE_CENTER = 2;
    private static final int SUPPORT = 4;

    private Injector agent;

    @Before
    public void setUp() {
        agent = agent();
    }

    @Test
    public void deviceDetailsOpenFirstAndTheirRowsConnectAndReEnroll() {
        final Main main = openMain();
        assertEquals(5, ((ListMenu) main.findViewById(Id.menu)).getCount());
        assertEquals(main.getString(StringResourceIds.device_details_title), text(main.findViewById(Id.title)));

        final DeviceConfigurationFragment details =
                (DeviceConfigurationFragment) main.getSupportFragmentManager().findFragmentById(Id.placeholder);
        final ListView rows = details.getListView();
        // In the device-details list, row 2 shows enrollment state and row 3 shows connection
        // state. Both read as not enrolled and disconnected on a fresh agent.
        assertEquals(main.getString(StringResourceIds.str_device_not_enrolled), text(row(rows, 2).findViewById(Id.data)));
        assertEquals(main.getString(StringResourceIds.disconnected), text(row(rows, 3).findViewById(Id.data)));

        // record() returns a list that fills as messages arrive on the Control channel, so indexes
        // 0, 1 and 2 are the first, second and third commands sent.
        final List<Message2> commands = record(agent, "net.quaritor.mobicontrol.service.Control");
        row(rows, 3).performClick();
        // A click on the connection row while disconnected sends CONNECT_SILENT.
        assertTrue(commands.get(0).isAction("CONNECT_SILENT"));

        row(rows, 2).performClick();
        // Confirming the re-enroll dialog sends UNENROLL_AGENT, followed by SETTINGS_REQUIRED.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(commands.get(1).isAction("UNENROLL_AGENT"));
        assertTrue(commands.get(2).isAction("SETTINGS_REQUIRED"));
    }

    @Test
    public void menuKeyEntersAdministratorModeWithTheAdminPassword() throws Exception {
        set(agent, AdminModeDirector.AUTH_ADMIN_PASSWORD, StringUtils.sha1Hex("1234"));
        shadowOf((DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(admin(agent));
        final Main main = openMain();

        // A MENU key-up event opens the popup that holds the admin-mode item. popupView() finds
        // that item among the window manager's views.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        popupView(main, Id.adminmode).performClick();
        // Choosing admin mode does not switch modes at once. It starts the password dialog
        // activity, whose intent is reused below for both attempts.
        final Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("net.quaritor.mobicontrol.admin.PASSWORD_DIALOG", request.getAction());

        final List<Message2> adminMode = record(agent, "net.quaritor.mobicontrol.ADMIN_MODE");
        // With a wrong password, the dialog activity finishes and nothing is sent on the
        // ADMIN_MODE channel.
        final AdminModeDialogActivity wrong = Robolectric.buildActivity(AdminModeDialogActivity.class, request).setup().get();
        enterPassword("4321");
        assertTrue(wrong.isFinishing());
        assertTrue(adminMode.isEmpty());

        // A second dialog activity is built from the same request. The correct password then sends
        // the "start" action.
        Robolectric.buildActivity(AdminModeDialogActivity.class, request).setup();
        enterPassword("1234");
        assertTrue(adminMode.get(0).isAction("start"));
    }

    @Test
    public void messageCenterListsOpensAndDeletesServerMessages() {
        final MessageCenter center = agent.getInstance(MessageCenter.class);
        // The message is added unread, so opening it below can be checked for marking it as read.
        center.addMessage("Update tonight", false, DialogIcon.INFORMATION, 0);
        final ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        ShadowLooper.idleMainLooper();
        final Main main = screen.get();

        pick(main, MESSAGE_CENTER);
        final MessageCenterFragment list = (MessageCenterFragment) main.getSupportFragmentManager().findFragmentById(Id.contentFragment);
        assertEquals(1, list.getListAdapter().getCount());
        // The user leaves the app from the list and comes back: the delete-all button is there again.
        screen.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, main.findViewById(Id.title_settings_button).getVisibility());
        // A click on item 0 opens the message body and marks the message as read.
        list.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals("Update tonight", text(main.findViewById(Id.message_body)));
        assertTrue(center.getMessages().get(0).isRead());
        // In the Message Center, the title settings button deletes every message once its
        // confirmation dialog is accepted.
        main.findViewById(Id.title_settings_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(center.getMessages().isEmpty());
    }

    @Test
    public void supportShowsTheContactTheServerConfigured() {
        set(agent, "SupportInfo.CompanyName", "Quaritor IT");
        set(agent, "SupportInfo.SupportPHONE", "555-0100");
        final Main main = openMain();

        pick(main, SUPPORT);
        assertEquals("Quaritor IT", text(main.findViewById(Id.support_company_name)));
        assertEquals("555-0100", text(main.findViewById(Id.support_telno_clickable)));
        assertEquals(View.GONE, main.findViewById(Id.support_email_item).getVisibility());
    }

    @Test
    public void eventLogShowsTheJournalByDayAndMayHideTheReportButton() {
        // A single error logged today gives one day group, whose first child is that event.
        agent.getInstance(EventJournal.class).logError("Wi-Fi failed");
        EventLogActivity log = Robolectric.buildActivity(EventLogActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        final ExpandableListView days = (ExpandableListView) log.findViewById(Id.event_list);
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertEquals("Wi-Fi failed", text(days.getExpandableListAdapter().getChildView(0, 0, false, null, days).findViewById(Id.text_view_message)));
        assertEquals(View.VISIBLE, log.findViewById(Id.btnExportDebugReport).getVisibility());

        set(agent, "Logging.hidesenddebugreport", "1");
        log = Robolectric.buildActivity(EventLogActivity.class).setup().get();
        assertEquals(View.GONE, log.findViewById(Id.btnExportDebugReport).getVisibility());
    }

    // Builds Main, runs it through setup (create, start, resume) and idles the looper so that
    // queued UI work is done.
    private static Main openMain() {
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    // Clicks a menu entry by position, passing the same value as its id, then idles so that the
    // chosen screen's fragment is in place.
    private static void pick(final Main main, final int position) {
        ((ListMenu) main.findViewById(Id.menu)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    // Builds the row view straight from the adapter with no recycled view. The tests read and
    // click the view exactly as returned.
    private static View row(final ListView list, final int position) {
        final ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    // Searches every view the shadow window manager holds, which includes popup windows as well as
    // the activity's window, and returns the first one containing the id. It throws an
    // AssertionError when no window has it.
    private static View popupView(final Main main, final int id) {
        for (final View window : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            final View view = window.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no popup view " + id);
    }

    // Fills the password field of the most recent alert dialog and presses its positive button.
    // The dialog must exist, which is asserted first.
    private static void enterPassword(final String password) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(Id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(final View view) {
        return ((TextView) view).getText().toString();
    }

    // The log is already open when the error is logged. The new day group must appear and be
    // expanded without the activity being rebuilt.
    @Test
    public void eventOfANewDayLoggedWhileTheLogIsShownIsExpanded() {
        final EventLogActivity log = Robolectric.buildActivity(EventLogActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        agent.getInstance(EventJournal.class).logError("Wi-Fi failed");
        ShadowLooper.idleMainLooper();

        final ExpandableListView days = (ExpandableListView) log.findViewById(Id.event_list);
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertTrue(days.isGroupExpanded(0));
    }
}
