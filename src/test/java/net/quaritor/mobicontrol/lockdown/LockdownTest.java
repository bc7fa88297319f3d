/*
 * Drives kiosk lockdown through the agent's own paths: a script command, messages on the
 * `MessageBus`, a pending action confirmed in its dialog, and a Samsung-specific lockdown manager.
 * `setUp` builds an agent with one kiosk menu item and registers a competing HOME launcher. It
 * also makes the agent the active device administrator, so the tests run as on an enrolled device,
 * then clears the activity queue. The tests check the lockdown messages recorded, the enabled
 * state of the kiosk components, the feature report, the blacklist profile and the settings
 * sections left after a wipe. `started` pops started activities off the shared Robolectric queue,
 * so tests call it in the order they expect activities.
 */
package net.quaritor.mobicontrol.lockdown;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.kioskmode.KioskMode;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.google.inject.Injector;

import java.util.List;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.featurereport.FeatureReportDao;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.license.MdmLicenseState;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;
import net.quaritor.mobicontrol.lockdown.prevention.RecentClear02;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.ui.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Kiosk lockdown from the program's start: the MDM licence refuses it, and below that check the
 * pending action, the enforcement, the release and the wipe.
 */
@RunWith(RobolectricTestRunner.class)
public class LockdownTest {
    private Application app;
    private Injector injector;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        injector = agent();
        set(injector, "Kiosk.MnuNum", "1");
        set(injector, "Kiosk.MnuName0", "Notes");
        set(injector, "Kiosk.MnuLink0", "launch://com.example.notes");
        // The device's own launcher holds HOME until the kiosk takes it.
        final ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        // The filter has `ACTION_MAIN` with the HOME and DEFAULT categories at priority 1, so HOME
        // resolves to this launcher rather than the kiosk until lockdown changes that.
        final IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        home.setPriority(1);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        // An enrolled device: the agent is its device administrator.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin(injector));
        // The shadow `DevicePolicyManager` is told first that the admin component is active, so
        // the agent's own activation runs against an enrolled state.
        injector.getInstance(AdminContext.class).activateAdmin();
        // Activities started while setting up are dropped, so `started` and
        // `getNextStartedActivity` only see what the tests cause.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * @return the next activity started of the given class, skipping the others
     */
    static Intent started(final Application app, final Class<?> activity) {
        // Idling the main looper first runs posted work that may still start the awaited activity.
        ShadowLooper.idleMainLooper();
        // Each intent read here is removed from the queue, including those skipped. A later call
        // therefore cannot find an activity that an earlier call passed over, and an empty queue
        // ends in the `AssertionError`.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(activity.getName() + " not started");
    }

    private int state(final Class<?> activity) {
        // Returns the `PackageManager` enabled setting of the activity inside this app, for
        // example `COMPONENT_ENABLED_STATE_DISABLED` after a rollback.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, activity));
    }

    @Test
    public void notifyKioskOnIsRefusedWithoutTheMdmLicence() throws Exception {
        // This list stays empty unless a lockdown message is recorded, which is how the first test
        // shows that no lockdown started.
        final List<Message2> lockdown = record(injector, LockdownConstants.LOCKDOWN_PACKAGE);
        final FeatureReportDao reports = injector.getInstance(FeatureReportDao.class);

        // The command still returns OK; the refusal only shows as a `FAILURE` status on the
        // `Lockdown` feature report, which `await` polls for.
        assertEquals(CommandStatus.OK, run(injector, "notify kiosk on"));
        assertTrue(await(() -> reports.findReport(PayloadType.Lockdown, null, null).isPresent()
                && reports.findReport(PayloadType.Lockdown, null, null).get().getFeatureStatus() == ReportResult.FAILURE));
        // The startup message goes out without a licence and gets half a second to act. The checks
        // after it show that the lockdown setting stays on, yet no lockdown message is sent and
        // the kiosk activity is not enabled.
        injector.getInstance(MessageBus.class).sendMessage(Message2.create("net.quaritor.mobicontrol.service.startup"));
        Thread.sleep(500);

        assertFalse(injector.getInstance(MdmLicenseState.class).isLicenseActivated());
        assertTrue(injector.getInstance(LockdownSettings.class).isLockdownEnabled());
        assertTrue(lockdown.isEmpty());
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskActivity.class));
    }

    @Test
    public void confirmedPendingActionEnforcesTheKiosk() throws Exception {
        final List<Message2> lockdown = record(injector, LockdownConstants.LOCKDOWN_PACKAGE);
        final LockdownSettings settings = injector.getInstance(LockdownSettings.class);
        final PendingActionManager pendingActions = injector.getInstance(PendingActionManager.class);
        settings.setLockdownEnabled(true);

        // Below the licence check: HOME is not the kiosk yet, so the user is asked first.
        ((LockdownController2) injector.getInstance(LockdownStateManager.class)).applyLockdown();
        assertTrue(pendingActions.hasPendingActionsOfType(PendingActionType.GENERIC_LOCKDOWN));
        pendingActions.sendActionMessage(pendingActions.getByType(PendingActionType.GENERIC_LOCKDOWN).get(0));
        final Intent dialog = started(app, GenericLockdownPendingActionActivity.class);

        // Pressing OK in the dialog built from the started intent is what confirms the action.
        // After it, lockdown starts, the kiosk and `RecentClear02` components are enabled, and the
        // "Lockdown" blacklist profile blocks settings while allowing the menu's package.
        Robolectric.buildActivity(GenericLockdownPendingActionActivity.class, dialog).setup().get().onMessageBoxOkPressed();
        assertTrue(await(() -> !lockdown.isEmpty()));
        assertTrue(lockdown.get(0).isAction("start"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(RecentClear02.class));
        final TimerPollingBlacklistProcessor blacklist = injector.getInstance(TimerPollingBlacklistProcessor.class);
        assertTrue(blacklist.isPackageBlocked("Lockdown", "com.android.settings"));
        assertTrue(blacklist.getProfile("Lockdown").getAllowedComponents().contains("com.example.notes"));
    }

    @Test
    public void rollbackReleasesTheKioskAndWipeClearsItsSettings() throws Exception {
        final List<Message2> lockdown = record(injector, LockdownConstants.LOCKDOWN_PACKAGE);
        set(injector, "Speed.Enabled", "1");
        injector.getInstance(LockdownSettings.class).setLockdownEnabled(true);
        // The kiosk is enabled by hand here, so the rollback's switch to disabled can be observed.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, KioskActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        final MessageBus bus = injector.getInstance(MessageBus.class);

        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "rollback"));
        assertTrue(await(() -> !lockdown.isEmpty() && state(KioskActivity.class) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED));
        assertTrue(lockdown.get(0).isAction("finish"));
        // The release is expected to start `Main`; `started` throws if no such activity is queued.
        started(app, Main.class);

        // Posted as the service posts it; the unlicensed shield's wipe failure is only logged.
        bus.postMessage(Message2.create("net.quaritor.mobicontrol.agentWipe"));
        final SettingsStorage storage = injector.getInstance(SettingsStorage.class);
        // The wipe is only done once the Kiosk, Speed and LockdownLocal sections are all empty, so
        // their sizes summed must reach 0.
        assertTrue(await(() -> storage.getSection("Kiosk").size() + storage.getSection("Speed").size()
                + storage.getSection("LockdownLocal").size() == 0));
    }

    @Test
    public void samsungLockdownTurnsMultiWindowOffWhileTheSystemUiIsLocked() {
        // On the `SAMSUNG_MDM5` model the injector binds `LockdownActions` to
        // `SamsungMdm4LockdownManager`, which toggles `KioskMode` multi-window together with the
        // system UI.
        final Injector samsung = startFor(DeviceModel.SAMSUNG_MDM5);
        final LockdownActions actions = samsung.getInstance(LockdownActions.class);
        final KioskMode kioskMode = samsung.getInstance(KioskMode.class);
        assertTrue(actions instanceof SamsungMdm4LockdownManager);

        actions.disableSystemUi();
        assertFalse(kioskMode.isMultiWindowModeAllowed());
        actions.enableSystemUi();
        assertTrue(kioskMode.isMultiWindowModeAllowed());
    }
}
