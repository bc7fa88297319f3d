/*
 * setUp gives each test a new agent injector, the system's policy manager and the agent's admin
 * component. Each test then drives the admin through settings, bus messages, script commands or
 * admin broadcasts. It reads the result back from the policy manager, AdminContext,
 * AdminModeDirector or the pending actions. A shadow from the test support is installed for every
 * test in the class. Asynchronous effects are awaited by polling an anonymous Supplier until it
 * returns true.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.pendingaction.PendingActionActivity;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.ui.ActivateAdminActivity;
import net.quaritor.mobicontrol.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's device admin from the program's start: silent activation, the installer's request to
 * the user, the admin's callbacks and admin mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = net.quaritor.mobicontrol.device.DeviceTestSupport.ShadowSilentAdmin.class)
public class DeviceAdminTest {
    /**
     * These fields are rebuilt before each test, so no state carries from one test to the next.
     */
    private Injector injector;
    private DevicePolicyManager policyManager;
    private ComponentName admin;

    @Before
    public void setUp() {
        injector = agent();
        policyManager = (DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = admin(injector);
    }

    @Test
    public void setupFileActivatesTheAdminSilentlyOnStartup() throws Exception {
        // The setup file is written before the startup message is sent, because handling startup
        // is the step expected to read it.
        final FileWriter setup = new FileWriter(new File(Environment.getExternalStorageDirectory(), "mcsetup.ini"));
        setup.write("[Device]\nSilentAdminActivation=1\n");
        setup.close();

        injector.getInstance(MessageBus.class).sendMessage(IntentActions.LIFECYCLE_STARTUP);

        assertTrue("not activated", await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return policyManager.isAdminActive(admin);
            }
        }));
    }

    @Test
    public void silentAdminCommandTurnsTheAdminOnAndOff() {
        // __admin with no argument activates the admin and "off" deactivates it. Both results are
        // read right after run returns, with no await.
        assertEquals(CommandStatus.OK, run(injector, "__admin"));
        assertTrue(policyManager.isAdminActive(admin));
        assertEquals(CommandStatus.OK, run(injector, "__admin off"));
        assertFalse(policyManager.isAdminActive(admin));
    }

    @Test
    public void installerStartAsksTheUserThroughAPendingAction() {
        set(injector, "Info.StartWithInstaller", "1");
        final Bundle settings = new Bundle();
        settings.putString("settings", "");
        injector.getInstance(MessageBus.class).sendMessage(Message2.create(IntentActions.COMMMGR_CONFIG_DEVICE_READY, "", settings));
        assertTrue(injector.getInstance(PendingActionManager.class).hasPendingActionsOfType(PendingActionType.DEVICE_ADMIN));

        // Opening PendingActionActivity without extras and idling the looper lets it act on the
        // pending DEVICE_ADMIN action; the next started activity must be the admin request screen.
        Robolectric.buildActivity(PendingActionActivity.class).setup();
        ShadowLooper.idleMainLooper();
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivateAdminActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void adminCallbacksFollowTheSystem() throws Exception {
        final PendingActionManager pendingActions = injector.getInstance(PendingActionManager.class);
        injector.getInstance(AdminNotificationManager.class).addNotification();
        final AdminContext adminContext = injector.getInstance(AdminContext.class);
        final AdminModeDirector director = injector.getInstance(AdminModeDirector.class);
        // record collects every bus message with this action. A non-empty list shows that the
        // enabled callback asked for device info.
        final List<Message2> deviceInfoRequests = record(injector, "net.quaritor.mobicontrol.service.Control");

        // The broadcasts follow the platform's order: enabled, then disable requested, then
        // disabled. Admin mode stays off after enabling, turns on at the disable request, and the
        // active flag clears on disable.
        broadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        assertTrue(adminContext.isAdminActive());
        assertTrue("device info not sent", await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return !deviceInfoRequests.isEmpty();
            }
        }));
        assertFalse(pendingActions.hasPendingActionsOfType(PendingActionType.DEVICE_ADMIN));
        assertFalse(director.isAdminMode());

        broadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED);
        assertTrue("features not rolled back", director.isAdminMode());

        broadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        assertFalse(adminContext.isAdminActive());
    }

    @Test
    public void adminModeNeedsTheStoredPasswordHash() throws Exception {
        final AdminModeDirector director = injector.getInstance(AdminModeDirector.class);
        set(injector, AdminModeDirector.AUTH_ADMIN_PASSWORD, StringUtils.sha1Hex("1234").toUpperCase());
        assertTrue(director.isAdminModeConfigured());
        assertTrue(director.isAdminPasswordValid("1234"));
        assertFalse(director.isAdminPasswordValid("4321"));

        final List<Message2> serverMessages = record(injector, "net.quaritor.mobicontrol.dsNotification.event_log");
        // The ADMIN_MODE message with "start" enters admin mode. The poll needs both the mode and
        // at least one event-log message, since either can arrive later.
        injector.getInstance(MessageBus.class).sendMessage(Message2.create("net.quaritor.mobicontrol.ADMIN_MODE", "start"));
        assertTrue("not in admin mode", await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return director.isAdminMode() && !serverMessages.isEmpty();
            }
        }));
    }

    private void broadcast(final String action) {
        // setComponent(admin) sends the broadcast explicitly to the agent's own admin receiver.
        // idleMainLooper runs its callbacks before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).setComponent(admin));
        ShadowLooper.idleMainLooper();
    }
}
