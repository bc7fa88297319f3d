/*
 * Drives the storage encryption policy end to end on a plain device with the agent's own admin
 * active and encryption reported as inactive. A script command sets the policy, which shows up as
 * an ENCRYPTION pending action; the tests poll for it, set the battery through a sticky broadcast,
 * and then either answer the pending action screen or query the controller's battery check. The
 * second test also deletes the pending action and delivers a media mount to the manifest's
 * receiver to show that mounting brings the action back.
 */
package net.quaritor.mobicontrol.encryption;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import net.quaritor.mobicontrol.BroadcastReceiver.SystemBroadcastReceiver;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionActivity;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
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
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Storage encryption on a plain Android device: the policy becomes a pending action, which asks the
 * user (checking the battery first) and then starts the system's encryption.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {
    private Injector injector;
    private Context context;
    private PendingActionManager pendingActions;

    @Before
    public void setUp() {
        injector = agent();
        context = RuntimeEnvironment.getApplication();
        pendingActions = injector.getInstance(PendingActionManager.class);
        // The agent's admin is made active and encryption inactive so the policy has something to
        // do and is allowed to do it.
        final DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policyManager).setActiveAdmin(admin(injector));
        shadowOf(policyManager).setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE);
    }

    /**
     * Polls because the pending action is created after the command returns; the result is false
     * if it never appears in time.
     */
    private boolean awaitEncryptionAction() throws InterruptedException {
        return await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return pendingActions.hasPendingActionsOfType(PendingActionType.ENCRYPTION);
            }
        });
    }

    @Test
    public void policyLeadsToTheSystemEncryptionAfterTheUserAgrees() throws Exception {
        // After the command, the policy shows up as a pending action rather than starting
        // encryption at once.
        assertEquals(CommandStatus.OK, run(injector, "__setencryption 1 0"));
        assertTrue("no pending action", awaitEncryptionAction());

        // A sticky broadcast stays available to later receivers, so the battery check made after
        // the user agrees reads 95 of 100 while charging.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 95)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        final PendingActionActivity activity = Robolectric.buildActivity(PendingActionActivity.class).setup().get();
        // The list lives in the fragment tagged pa_list, and each item is a PendingAction whose
        // type picks the row.
        final ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("pa_list")).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((PendingAction) list.getItemAtPosition(i)).getType() == PendingActionType.ENCRYPTION) {
                // Clicks every ENCRYPTION row, passing no view; only the position is used to pick
                // the action.
                list.performItemClick(null, i, i);
            }
        }
        // Runs the queued main-thread work so the dialog fragment is added before it is looked up
        // by tag.
        ShadowLooper.idleMainLooper();
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StorageEncryptionPendingActionFragment.class.getCanonicalName());
        dialog.getDialog().findViewById(Id.ok_button).performClick();

        // Starting the system's encryption shows up as the next activity started through the
        // application shadow.
        final Intent encryption = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_START_ENCRYPTION, encryption.getAction());
        // Besides the system screen, the agent's admin also has storage encryption required.
        assertTrue(((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).getStorageEncryption(admin(injector)));
    }

    @Test
    public void lowBatteryIsNotEnoughAndMountingReappliesThePolicy() throws Exception {
        assertEquals(CommandStatus.OK, run(injector, "__setencryption \"1\""));
        assertTrue(awaitEncryptionAction());
        final EncryptionController controller = injector.getInstance(EncryptionController.class);
        // 80 of 100 is the level the controller must still refuse, even while charging.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertTrue("80% is not above 80%", !controller.isBatteryStatusSufficient());

        // Deleting the action first means the action awaited afterwards can only come from the
        // mount.
        pendingActions.deleteByType(PendingActionType.ENCRYPTION);
        // The system's media broadcast to the manifest's receiver (the host matches no data scheme).
        final Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/sdcard"));
        // Every receiver registered for the intent is found, but only the agent's
        // SystemBroadcastReceiver gets it.
        for (final BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(mounted)) {
            if (receiver instanceof SystemBroadcastReceiver) {
                receiver.onReceive(context, mounted);
            }
        }
        assertTrue("mount did not reapply", awaitEncryptionAction());
    }
}
