/*
 * Checks the path from system broadcasts to the agent's bus end to end: each test sends a platform
 * broadcast, or hands one to SystemBroadcastReceiver directly, and then waits for the job on the
 * bus that reacts to it. The connectivity test uses a connected AgentFixture and closes it in
 * finally, and the other two build a bare agent injector through DeviceTestSupport.
 */
package net.quaritor.mobicontrol.BroadcastReceiver;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.google.inject.Injector;

import net.quaritor.comm.AgentFixture;
import net.quaritor.comm.CommunicationManager;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationInfoManager;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system's broadcasts to the manifest's relay, from the program's start, and the jobs that
 * wait for them on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastReceiverTest {

    @Test
    public void connectivityChangeReconnectsADisconnectedAgent() throws Exception {
        final AgentFixture agent = new AgentFixture(false);
        try {
            // The agent's own retry waits ten minutes, so only the network's return reconnects it.
            agent.set("Comm", "RetryDelay", StorageValue.ofInt(600000));
            // Connects, has the server drop the agent, and waits until the communication manager
            // reports the disconnection, so the reconnect below can only come from the broadcast.
            agent.connect();
            agent.server.disconnectAgent();
            final CommunicationManager communication = agent.injector.getInstance(CommunicationManager.class);
            assertTrue("still connected", DeviceTestSupport.await(communication::isDisconnected));

            // A device info message reaching the server after CONNECTIVITY_ACTION shows that the
            // agent connected again.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertNotNull("no reconnect on the network change", agent.pumpUntilDeviceInfo());
        } finally {
            agent.close();
        }
    }

    @Test
    public void userPresentClearsASatisfiedPasswordPolicyPendingAction() throws Exception {
        final Injector injector = DeviceTestSupport.agent();
        final Application app = RuntimeEnvironment.getApplication();
        final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        final ComponentName admin = DeviceTestSupport.admin(injector);
        // The test makes the agent an active device administrator in the shadow and on the agent's
        // side before it applies the password policy.
        shadowOf(dpm).setActiveAdmin(admin);
        injector.getInstance(AdminContext.class).activateAdmin();
        final PendingActionManager pendingActions = injector.getInstance(PendingActionManager.class);
        // Applying auth with these settings while the current password is not yet sufficient
        // leaves a PASSWORD_POLICY pending action.
        DeviceTestSupport.set(injector, "Auth.PWQ", "0");
        DeviceTestSupport.set(injector, "Auth.PWML", "6");
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(injector, "apply auth"));
        assertTrue(DeviceTestSupport.await(() -> pendingActions.hasPendingActionsOfType(PendingActionType.PASSWORD_POLICY)));

        // Once the password counts as sufficient, USER_PRESENT reaching the bus must clear that
        // pending action.
        shadowOf(dpm).setActivePasswordSufficient(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue("pending action left", DeviceTestSupport.await(() -> !pendingActions.hasPendingActionsOfType(PendingActionType.PASSWORD_POLICY)));
    }

    @Test
    public void packageRemovalReachesTheJobsWaitingForAnUninstall() throws Exception {
        final Injector injector = DeviceTestSupport.agent();
        final ApplicationInstallationInfoManager installations = injector.getInstance(ApplicationInstallationInfoManager.class);
        // The package is listed as managed and the list committed, so the removal has a stored
        // entry to take away.
        installations.addToManagedInstalledList("com.example.managed");
        installations.commitManagedInstalledList();

        // Robolectric joins a manifest receiver's filters into one without data, so the relay is
        // handed the broadcast as the system would hand it through its package filter.
        new SystemBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.managed")));
        // getManagedInstalledList throws a checked exception, which the lambda rethrows as an
        // AssertionError so the wait fails instead of hiding it.
        assertTrue("still listed", DeviceTestSupport.await(() -> {
            try {
                return !installations.getManagedInstalledList().contains("com.example.managed");
            } catch (ManagerGenericException e) {
                throw new AssertionError(e);
            }
        }));
    }
}
