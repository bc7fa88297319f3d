/*
 * Robolectric tests of the agent's tool screens against an agent injector built fresh in setUp.
 * The screens covered are the debug activity, the settings database list and editor, the access
 * point list with its configuration dialog, and message boxes shown through ModalActivityManager.
 * Most tests build an activity, act on its views or dialogs, and idle the main looper. They then
 * check the effect on settings storage, the Wi-Fi shadow or messages recorded on the bus. A screen
 * that starts another activity is followed by reading the next started intent and building that
 * activity from it by hand.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.storage.IMountService;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.inject.Injector;

import java.util.List;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.dialog.DialogIcon;
import net.quaritor.mobicontrol.dialog.MessageBoxParams;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageControllerTest;
import net.quaritor.mobicontrol.sdcard.VolumeState;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.ui.wifi.ApConfigurationDialog;
import net.quaritor.mobicontrol.ui.wifi.ApListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's tool screens from the program's start: the debug screen, the settings database,
 * the Wi-Fi access point list and the server's message boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    private Injector agent;

    @Before
    public void setUp() {
        agent = agent();
    }

    @Test
    public void debugScreenOffersTheModelsAndOpensTheSettingsOrWipesTheAgent() {
        final DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The model spinner must offer at least one device model.
        assertTrue(((Spinner) debug.findViewById(Id.mdm_spinner)).getCount() > 0);

        // The status button opens DatabaseActivity, which is checked through the next started
        // intent.
        debug.startStatusActivity(null);
        assertEquals(DatabaseActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());

        final List<Message2> wipes = record(agent, "net.quaritor.mobicontrol.agentWipe");
        try {
            debug.clearDatabaseClick(null);
        } catch (MessageBusException e) {
            // The antivirus licence is never granted here, so its wipe refuses; the others still ran.
        }
        // Even though a wipe handler threw, exactly one agentWipe message was sent on the bus.
        assertEquals(1, wipes.size());
    }

    @Test
    public void closedDebugScreenNoLongerFollowsTheSdCard() throws Exception {
        // Registers a test mount service under "mount", so that StorageController mounts volumes
        // through DeviceMountService.
        ShadowServiceManager.addBinderService("mount", IMountService.class, new StorageControllerTest.DeviceMountService());
        final ActivityController<DebugActivity> debug = Robolectric.buildActivity(DebugActivity.class).setup();
        final Spinner sdCard = (Spinner) debug.get().findViewById(Id.spinnerSDCard);
        // The activity is destroyed before the mount happens. The spinner must keep the UNMOUNTED
        // position, which shows the screen no longer reacts to volume changes after destroy.
        debug.pause().stop().destroy();

        agent.getInstance(StorageController.class).mountAll();
        ShadowLooper.idleMainLooper();
        assertEquals(VolumeState.SD_CARD_UNMOUNTED.ordinal(), sdCard.getSelectedItemPosition());
    }

    @Test
    public void settingsDatabaseListsEverySettingAndEditsOne() {
        set(agent, "Test.Colour", "red");
        final DatabaseActivity database = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        final ListView list = (ListView) database.findViewById(Id.listviewLog);
        // Rows read "Section.Key = value". The position stays -1 when no row matches. If several
        // rows matched, the last one would win.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("Test.Colour = red".equals(list.getItemAtPosition(i))) {
                position = i;
            }
        }
        assertTrue("setting not listed", position >= 0);

        // Opens the edit dialog for that row. Its positive button stores the text of editText2 as
        // the setting's new value.
        database.showEditField(position);
        final AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(Id.editText2)).setText("blue");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // StorageKey.parse reads "Test.Colour" as the same section and key that set() wrote, so
        // the edited value is read back here.
        assertEquals("blue", agent.getInstance(SettingsStorage.class).getValue(StorageKey.parse("Test.Colour")).getString().get());
    }

    @Test
    public void accessPointListAddsAWpaNetwork() {
        final ApListActivity list = Robolectric.buildActivity(ApListActivity.class).setup().get();
        // The add button starts ApConfigurationDialog for a result, so the intent is taken from
        // the started-for-result record.
        list.onAddNetworkClick(null);
        final Intent editor = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ApConfigurationDialog.class.getName(), editor.getComponent().getClassName());

        final ApConfigurationDialog dialog = Robolectric.buildActivity(ApConfigurationDialog.class, editor).setup().get();
        ((EditText) dialog.findViewById(Id.wifi_network_name)).setText("Office");
        ((Spinner) dialog.findViewById(Id.wifi_network_security)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // With the security choice at spinner position 2 and no password typed yet, OK stays
        // disabled.
        assertFalse("no password yet", dialog.findViewById(Id.wifi_config_ok_button).isEnabled());
        ((EditText) dialog.findViewById(Id.wifi_password)).setText("secret99");
        dialog.findViewById(Id.wifi_config_ok_button).performClick();

        // The dialog's result is handed back to the list by hand. The list then adds the network,
        // whose SSID is stored wrapped in quotes.
        shadowOf(list).receiveResult(editor, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        boolean added = false;
        for (final WifiConfiguration network : wifi.getConfiguredNetworks()) {
            added |= "\"Office\"".equals(network.SSID);
        }
        assertTrue("network not added", added);
    }

    @Test
    public void messageBoxButtonsFollowTheBoxType() {
        // Box type 4 gives a "Yes" positive button, while types 32 and 0 both give "OK".
        assertEquals("Yes", positiveButtonOf(4));
        assertEquals("OK", positiveButtonOf(32));
        assertEquals("OK", positiveButtonOf(0));
    }

    /**
     * Shows a box the way the "msgbox" command does (a modal activity through its manager) and
     * closes it with its positive button.
     */
    private String positiveButtonOf(final int type) {
        final Intent intent = new MessageBoxParams().withMessage("Proceed?").withIcon(DialogIcon.QUESTION)
                .withMessageType(type).createIntent(RuntimeEnvironment.getApplication());
        agent.getInstance(ModalActivityManager.class).showModalActivity(RuntimeEnvironment.getApplication(), intent);
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(MessageBoxDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        final Button positive = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        final String text = positive.getText().toString();
        positive.performClick();
        ShadowLooper.idleMainLooper();
        return text;
    }
}
