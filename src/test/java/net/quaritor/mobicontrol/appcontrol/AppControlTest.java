/*
 * Exercises application control on a started agent whose platform package, activity and device
 * policy managers are Robolectric shadows. setUp installs four packages and makes the agent an
 * active device administrator; most tests then drive the agent through script lines, bus messages
 * or its commands and poll the shadows with await until the expected package state, started
 * activity or posted message shows up. Model-specific tests build their own injector with
 * DeviceTestSupport.startFor and check what the agent set on that model's policy manager. The
 * helpers at the end build the polled conditions and read event log payloads.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.ApplicationPolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.amazon.policy.AmazonPolicyManager;
import com.kyocera.mdm.MdmPolicyManager;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Injector;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.appcontrol.command.GenericUninstallCommand;
import net.quaritor.mobicontrol.appcontrol.command.IdentifyActivityCommand;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.snapshot.ProgramListItem;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Application control from the agent's start on the host device (the enterprise app-control
 * module): black- and whitelist through the feature apply, the manual polling blacklist, the
 * application commands, silent install and removal, and the generic uninstall request.
 */
@RunWith(RobolectricTestRunner.class)
public class AppControlTest {
    /**
     * Default agent and shadowed package manager, built again for each test in setUp.
     */
    private Injector agent;
    private Application app;
    private PackageManager pm;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        agent = DeviceTestSupport.agent();
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        packages = shadowOf(pm);
        // Each package gets an applicationInfo with a source path and a data folder under the
        // app's files directory, so anything that asks for these paths gets a value.
        for (String name : new String[]{"com.x", "com.keep", "com.block", "com.late"}) {
            final PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
            info.applicationInfo.dataDir = new File(app.getFilesDir(), name).getPath();
            packages.installPackage(info);
        }
        // An enrolled device: the agent is its device administrator.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(DeviceTestSupport.admin(agent));
        // Marks the admin active on the agent's side as well as in the shadow.
        agent.getInstance(AdminContext.class).activateAdmin();
    }

    @Test
    public void blacklistDisablesListedAppsAndRollbackRestoresThem() throws Exception {
        // Mode 0 with the single entry PRC0 lists com.x as blocked.
        DeviceTestSupport.set(agent, "PRCList.Mode", "0");
        DeviceTestSupport.set(agent, "PRCList.PRC0", "com.x");

        // Apply disables only the listed package; com.keep is left as it was.
        feature("apply");
        assertTrue(await(state("com.x", PackageManager.COMPONENT_ENABLED_STATE_DISABLED)));
        assertFalse(state("com.keep", PackageManager.COMPONENT_ENABLED_STATE_DISABLED).get());

        // Rollback must leave com.x explicitly enabled.
        feature("rollback");
        assertTrue(await(state("com.x", PackageManager.COMPONENT_ENABLED_STATE_ENABLED)));
    }

    @Test
    public void whitelistBlocksEveryOtherLauncherAppAndNewInstalls() throws Exception {
        // Gives three packages, the agent's own among them, a launcher activity so they count as
        // launcher apps.
        for (String name : new String[]{"com.keep", "com.block", app.getPackageName()}) {
            launcher(name);
        }
        // Mode=1 lists com.keep as the one allowed package.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "appcontrol \"Mode=1;PRC0=com.keep\""));
        // Each other launcher app is disabled, while the listed package and the agent itself stay
        // untouched.
        assertTrue(await(state("com.block", PackageManager.COMPONENT_ENABLED_STATE_DISABLED)));
        assertFalse(state("com.keep", PackageManager.COMPONENT_ENABLED_STATE_DISABLED).get());
        assertFalse(state(app.getPackageName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED).get());

        // Posts a package install with the intent under broadcast_message, as the system broadcast
        // relay does; a package added after the whitelist was applied must be blocked too.
        final Bundle added = new Bundle();
        added.putParcelable("broadcast_message", new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.late")));
        bus().sendMessage(Message2.create("net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED", null, added));
        // com.late had no launcher entry, yet it is disabled on install.
        assertTrue(await(state("com.late", PackageManager.COMPONENT_ENABLED_STATE_DISABLED)));

        // Rollback enables the package the whitelist disabled.
        feature("rollback");
        assertTrue(await(state("com.block", PackageManager.COMPONENT_ENABLED_STATE_ENABLED)));
    }

    @Test
    public void manualBlacklistSendsBlockedTopActivityHomeWhileScreenIsOn() throws Exception {
        // The calculator is made the top task, so the polling finds a blocked app in front.
        final ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = calculator;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

        // Adding the package and turning the list on must start the home screen.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "manualblacklist add com.android.calculator2\nmanualblacklist on"));
        assertTrue(await(home()));

        // After screen off the main looper delivers the broadcast, the test waits 1.5 s, drains
        // any starts queued before the pause took hold, and after another 1.5 s expects no new
        // start.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Thread.sleep(1500);
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        Thread.sleep(1500);
        assertNull("paused while the screen is off", shadowOf(app).getNextStartedActivity());

        // Screen on resumes the polling, and home is started again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(await(home()));

        // The same drain-and-wait check after off shows that the polling has stopped.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "manualblacklist off"));
        Thread.sleep(1500);
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        Thread.sleep(1500);
        assertNull("off stops the polling", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void applicationCommandsKillWipeIdentifyAndReport() throws Exception {
        // com.x is both a running process and the top task, the state that kill_application and
        // identify_activity look at.
        final ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.x";
        final ShadowActivityManager activities = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        activities.setProcesses(Arrays.asList(process));
        final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.x", "com.x.Main");
        activities.setTasks(Arrays.asList(task));
        // Event log messages posted from here on.
        final List<Message2> events = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");

        // Kill must force-stop com.x, and it fails for com.unknown, which is neither installed nor
        // running.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "kill_application com.x"));
        assertTrue(activities.isPackageForceStopped("com.x"));
        assertEquals(CommandStatus.FAILED, DeviceTestSupport.run(agent, "kill_application com.unknown"));
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "wipeapplication com.x"));
        // Both lines must run OK; identify_activity reports the top activity.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "identify_activity\n__list_managed_apps"));
        // The poll looks through every recorded event for the short form com.x/.Main.
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                for (Message2 event : events) {
                    if (payload(event).contains("com.x/.Main")) {
                        return true;
                    }
                }
                return false;
            }
        }));

        // With no tasks there is no top activity to identify, and the command reports FAILED.
        activities.setTasks(Collections.emptyList());
        assertEquals(CommandStatus.FAILED, agent.getInstance(IdentifyActivityCommand.class).execute(new String[0]).getStatus());
    }

    @Test
    public void managedAppsListReachesTheServerCommaSeparated() throws Exception {
        // Made managed as the app catalog's installs make them.
        final ApplicationInstallationInfoService managed = agent.getInstance(ApplicationInstallationInfoService.class);
        // Two packages refreshed in this order; the report lists them in the same order, joined by
        // a comma with no space.
        managed.refreshManagedApplicationStatus("com.bars.one");
        managed.refreshManagedApplicationStatus("com.bars.two");
        final List<Message2> events = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");

        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "__list_managed_apps"));
        assertTrue(await(() -> !events.isEmpty()));
        assertEquals("Managed applications: com.bars.one,com.bars.two", payload(events.get(0)));
    }

    @Test
    public void installAndUninstallRunSilentlyThroughThePlatform() throws Exception {
        // An empty file at this path, for which the package manager reports the archive's package
        // as com.brand.new.
        final File apk = new File(app.getFilesDir(), "new.apk");
        new FileOutputStream(apk).close();
        final PackageInfo archive = new PackageInfo();
        archive.packageName = "com.brand.new";
        packages.setPackageArchiveInfo(apk.getPath(), archive);
        // Agent upgrade messages, recorded before the install starts.
        final List<Message2> upgrades = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.AGENT_UPGRADE");

        // The host's package installer succeeds a session as it is committed.
        final Future<CommandStatus> install = background("install " + apk.getPath());
        // The script runs on another thread (see background) so this one can poll for its end; the
        // install must report OK.
        assertTrue(await(done(install)));
        assertEquals(CommandStatus.OK, install.get());
        // Exactly two upgrade messages are expected, end before success.
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                // The agent upgrade's install (a debug-signed agent) says "end" first.
                return upgrades.size() == 2 && upgrades.get(0).isAction("end") && upgrades.get(1).isAction("success");
            }
        }));

        // Each poll runs the shadow's pending uninstall callbacks, and that is what lets the
        // waiting uninstall script finish.
        final Future<CommandStatus> uninstall = background("uninstall com.x");
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                packages.doPendingUninstallCallbacks();
                return uninstall.isDone();
            }
        }));
        assertEquals(CommandStatus.OK, uninstall.get());
        // The package manager recorded com.x as deleted.
        assertTrue(packages.getDeletedPackages().contains("com.x"));
    }

    @Test
    public void genericInstallOpensTheSystemInstallerThroughTheProxy() throws Exception {
        final File apk = new File(app.getFilesDir(), "ui.apk");
        new FileOutputStream(apk).close();
        final PackageInfo archive = new PackageInfo();
        archive.packageName = "com.by.hand";
        packages.setPackageArchiveInfo(apk.getPath(), archive);
        // Recorded before the install, so the closing message is caught.
        final List<Message2> closed = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.appcontrol.INSTALLATION_UI_CLOSED");

        // The manager starts the proxy activity; the proxy, once built, starts the system
        // installer for a result.
        assertTrue(agent.getInstance(GenericApplicationInstallationManager.class).installApplication(apk.getPath(), StorageType.INTERNAL_MEMORY));
        final Intent proxy = shadowOf(app).getNextStartedActivity();
        final GenericAppInstallationActivityProxy activity = Robolectric.buildActivity(GenericAppInstallationActivityProxy.class, proxy).setup().get();
        final Intent system = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The system installer is asked to view the file as a package archive; RESULT_OK back to
        // the proxy posts the closed message with the package name taken from the archive info.
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("application/vnd.android.package-archive", system.getType());
        shadowOf(activity).receiveResult(system, android.app.Activity.RESULT_OK, null);
        assertEquals("com.by.hand", closed.get(0).getExtras().getString("package"));
    }

    @Test
    public void genericUninstallAsksTheUserThroughAPendingAction() throws Exception {
        // The generic uninstall only queues a pending action for the user.
        final PendingActionManager pending = agent.getInstance(PendingActionManager.class);
        agent.getInstance(GenericUninstallCommand.class).execute(new String[]{"com.x"});
        assertTrue(pending.hasPendingActionsOfType(net.quaritor.mobicontrol.pendingaction.PendingActionType.APPLICATION_UNINSTALL));

        // Opening the uninstall activity for com.x starts the system delete prompt for a result.
        final Intent open = new Intent(app, UninstallApplicationActivity.class).putExtra("packageName", "com.x");
        final UninstallApplicationActivity activity = Robolectric.buildActivity(UninstallApplicationActivity.class, open).setup().get();
        final Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, prompt.getAction());
        // The package is deleted before the result arrives, as the user's confirmation would do;
        // RESULT_OK then clears the pending action.
        packages.deletePackage("com.x");
        shadowOf(activity).receiveResult(prompt, android.app.Activity.RESULT_OK, null);
        assertFalse(pending.hasPendingActionsOfType(net.quaritor.mobicontrol.pendingaction.PendingActionType.APPLICATION_UNINSTALL));
    }

    @Test
    public void agentSelfUninstallDisconnectsWipesAndGoesHome() throws Exception {
        // Control and wipe messages, recorded before the command runs.
        final List<Message2> control = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.service.Control");
        final List<Message2> wipes = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.agentWipe");

        try {
            agent.getInstance(net.quaritor.mobicontrol.uninstall.AgentUninstallCommand.class).execute(new String[0]);
        } catch (MessageBusException unlicensedShield) {
            // The shield's wipe refuses without its licence; every receiver has had the wipe first.
        }

        // The first control message disconnects, exactly one wipe is posted, and the next activity
        // started is the home screen.
        assertTrue(control.get(0).isAction("DISCONNECT"));
        assertEquals(1, wipes.size());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void snapshotProgramListFollowsInstallsAndRemovals() throws Exception {
        // The start's scan of the installed apps, on the agent's background thread, is done.
        assertTrue(await(agent.getInstance(ExecutorService.class).submit(() -> { })::isDone));
        // The install message carries only the package name; Programs must list it as soon as
        // sendMessage returns, without any wait.
        final Bundle late = new Bundle();
        late.putString("package", "com.late");
        bus().sendMessage(Message2.create("net.quaritor.mobicontrol.PACKAGE_INSTALLED", null, late));
        assertTrue(programs().contains("com.late"));

        // The uninstall message with the same extras removes it again.
        bus().sendMessage(Message2.create("net.quaritor.mobicontrol.PACKAGE_UNINSTALLED", null, late));
        assertFalse(programs().contains("com.late"));
    }

    /**
     * Fills a fresh snapshot map through the program list item; String.valueOf turns a missing
     * Programs value into the text null instead of failing on contains.
     */
    private String programs() throws Exception {
        final ParameterMap snapshot = new ParameterMap();
        agent.getInstance(ProgramListItem.class).add(snapshot);
        return String.valueOf(snapshot.getStringValue("Programs"));
    }

    @Test
    public void samsungHomeShortcutIsAddedAndRemovedOnce() {
        // On this model a shortcut needs -pkg: without it the add fails, and a second delete fails
        // because the first one removed the shortcut.
        final Injector samsung = DeviceTestSupport.startFor(DeviceModel.SAMSUNG_MDM5);
        assertEquals(CommandStatus.FAILED, DeviceTestSupport.run(samsung, "home_shortcut /add"));
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(samsung, "home_shortcut /add -pkg com.x"));
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(samsung, "home_shortcut /del -pkg com.x"));
        assertEquals(CommandStatus.FAILED, DeviceTestSupport.run(samsung, "home_shortcut /del -pkg com.x"));
    }

    @Test
    public void samsungInstallsAnApkThroughTheDevicePolicyAndUninstallsIt() throws Exception {
        // An empty file whose archive info names com.brand.samsung; installs on this model are
        // posted under the action with the .mdm suffix.
        final Injector samsung = DeviceTestSupport.startFor(DeviceModel.SAMSUNG_MDM3);
        final File apk = new File(app.getFilesDir(), "samsung.apk");
        new FileOutputStream(apk).close();
        final PackageInfo archive = new PackageInfo();
        archive.packageName = "com.brand.samsung";
        packages.setPackageArchiveInfo(apk.getPath(), archive);
        final List<Message2> installed = DeviceTestSupport.record(samsung, "net.quaritor.mobicontrol.PACKAGE_INSTALLED.mdm");

        // The install's message must name the package, and after the uninstall the installation
        // service no longer reports it.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(samsung, "install " + apk.getPath()));
        assertTrue(await(() -> !installed.isEmpty() && "com.brand.samsung".equals(installed.get(0).getExtras().getString("package"))));
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(samsung, "uninstall com.brand.samsung"));
        assertFalse(samsung.getInstance(ApplicationInstallationService.class).isApplicationInstalled("com.brand.samsung"));
        // The device policy refuses to remove a package that is gone, and the script line fails.
        assertEquals(CommandStatus.FAILED, DeviceTestSupport.run(samsung, "uninstall com.brand.samsung"));
    }

    @Test
    public void samsungManagedAppsListAsksTheDeviceWhichAppsItsMdmInstalled() throws Exception {
        // The injected policy gets a record for com.x, and its first managed status is flagged as
        // installed from the MDM.
        final Injector samsung = DeviceTestSupport.startFor(DeviceModel.SAMSUNG_MDM3);
        final ApplicationPolicy policy = samsung.getInstance(ApplicationPolicy.class);
        // The device keeps a record for com.x and says its MDM installed it.
        policy.setEnableApplication("com.x");
        policy.getManagedApplicationStatus("com.x")[0].mIsInstallSourceMDM = 1;
        final List<Message2> events = DeviceTestSupport.record(samsung, "net.quaritor.mobicontrol.dsNotification.event_log");

        // The report lists com.x alone.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(samsung, "__list_managed_apps"));
        assertTrue(await(() -> !events.isEmpty()));
        assertEquals("Managed applications: com.x", payload(events.get(0)));
    }

    @Test
    public void samsungAppBackupReportsThePackagesTheDeviceDidNotBackUp() throws Exception {
        final Injector samsung = DeviceTestSupport.startFor(DeviceModel.SAMSUNG_MDM5);
        final List<Message2> events = DeviceTestSupport.record(samsung, "net.quaritor.mobicontrol.dsNotification.event_log");
        // Backup targets in the files directory; com.unknown is not an installed package.
        final String path = new File(app.getFilesDir(), "x.data").getPath();
        final String unknown = new File(app.getFilesDir(), "unknown.data").getPath();

        // Two packages in one backup, numbered 1 and 2, each with a quoted path.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(samsung, "apply app_backup \"packageId1=com.x;path1='" + path
                + "';packageId2=com.unknown;path2='" + unknown + "'\""));
        // One event names the package that was not backed up, with a trailing newline, and the
        // installed package's file exists.
        assertTrue(await(() -> !events.isEmpty() && payload(events.get(0)).equals("Failed to backup apps:com.unknown\n")));
        assertTrue(new File(path).isFile());
    }

    @Test
    public void amazonCommandsSetTheDevicePolicies() {
        final Injector amazon = DeviceTestSupport.startFor(DeviceModel.AMAZON_MDM1);
        // Three script lines run in order and all succeed, while killapp without a package fails.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(amazon, "blocksocialnetworking 1\ndisableprofilescreation 1\nkillapp com.x"));
        assertEquals(CommandStatus.FAILED, DeviceTestSupport.run(amazon, "killapp"));
        final AmazonPolicyManager policies = amazon.getInstance(AmazonPolicyManager.class);
        final ComponentName admin = DeviceTestSupport.admin(amazon);
        // Social networking is blocked, profile creation is off, and only one action is recorded,
        // the kill from the line that succeeded.
        assertTrue(policies.getPolicy(admin, "POLICY_SOCIAL_NETWORK").getAttribute("BLOCK").getBoolean());
        assertFalse(policies.getPolicy(admin, "POLICY_PROFILES").getAttribute("ENABLED").getBoolean());
        assertEquals(Arrays.asList("POLICY_MANAGE_APPS/KILL_APPS"), ReflectionHelpers.getField(policies, "actions"));
    }

    @Test
    public void kyoceraApprovesTheInstallsThatAreNotBlocked() throws Exception {
        // The manufacturer is set before startFor builds the injector.
        ShadowBuild.setManufacturer("kyocera");
        final Injector kyocera = DeviceTestSupport.startFor(DeviceModel.ENTERPRISE_41);
        // com.block may not be installed on this device.
        kyocera.getInstance(ApplicationLockManager.class).disableApplicationInstallation("com.block");
        // The system asks the verifier through the manifest's receiver, which posts to the agent's bus
        // (the host matches a manifest receiver by its action alone, so the APK's data is left out).
        final List<Message2> requests = DeviceTestSupport.record(agent, IntentActions.PACKAGE_NEEDS_VERIFICATION);
        // Each request's verification id is its name's length, 9 for com.block and 5 for com.x, so
        // the verdicts below can be told apart.
        for (final String name : new String[]{"com.block", "com.x"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION)
                    .putExtra(PackageManager.EXTRA_VERIFICATION_ID, name.length())
                    .putExtra("android.content.pm.extra.VERIFICATION_PACKAGE_NAME", name));
        }
        // The two requests recorded on the default agent's bus are sent again on this model's bus,
        // where its approver handles them.
        assertTrue(await(() -> requests.size() == 2));
        for (final Message2 request : requests) {
            kyocera.getInstance(MessageBus.class).sendMessage(request);
        }
        // The Kyocera agent's approver answers each install through the device's policy manager.
        assertEquals(ImmutableMap.of(9, -1, 5, 1), ReflectionHelpers.getField(kyocera.getInstance(MdmPolicyManager.class), "installVerdicts"));
    }

    /**
     * Runs a script on a new single-thread executor, so the test thread stays free to poll or run
     * callbacks while it runs.
     */
    private Future<CommandStatus> background(final String script) {
        return Executors.newSingleThreadExecutor().submit(new Callable<CommandStatus>() {
            @Override
            public CommandStatus call() {
                return DeviceTestSupport.run(agent, script);
            }
        });
    }

    /**
     * Condition for await that holds once the future has finished, whatever its result.
     */
    private static Supplier<Boolean> done(final Future<?> future) {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return future.isDone();
            }
        };
    }

    private MessageBus bus() {
        return agent.getInstance(MessageBus.class);
    }

    /**
     * Posts a feature message with apply or rollback as its action.
     */
    private void feature(final String action) {
        bus().sendMessage(Message2.create("net.quaritor.mobicontrol.feature", action));
    }

    /**
     * Registers name.Main as a result for the launcher intent, so queries for launcher activities
     * return it.
     */
    private void launcher(final String name) {
        final ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name + ".Main";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * Condition that compares the package's current enabled setting with the given state; await
     * polls it.
     */
    private Supplier<Boolean> state(final String name, final int state) {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return pm.getApplicationEnabledSetting(name) == state;
            }
        };
    }

    /**
     * Each call takes the next started activity off the queue, so repeated polls walk through
     * earlier starts until one for the home screen turns up.
     */
    private Supplier<Boolean> home() {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                final Intent started = shadowOf(app).getNextStartedActivity();
                return started != null && started.hasCategory(Intent.CATEGORY_HOME);
            }
        };
    }

    /**
     * Writes the Parcelable stored under message into a fresh Parcel and reads back its first
     * string, which the tests compare as the event text.
     */
    private static String payload(final Message2 message) {
        final Parcel parcel = Parcel.obtain();
        ((android.os.Parcelable) message.getExtras().getParcelable("message")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel.readString();
    }

    @Test
    public void amazonLaunchEnabledForOneAppKeepsTheOthersDisabled() throws Exception {
        final Injector amazon = DeviceTestSupport.startFor(DeviceModel.AMAZON_MDM1);
        final ApplicationControlManager control = amazon.getInstance(ApplicationControlManager.class);
        // Enabling launch for com.a after disabling both must leave com.b disabled.
        control.disableApplicationLaunch("com.a");
        control.disableApplicationLaunch("com.b");
        control.enableApplicationLaunch("com.a");
        assertTrue(control.isApplicationLaunchEnabled("com.a"));
        assertFalse(control.isApplicationLaunchEnabled("com.b"));
    }

    @Test
    public void amazonUninstallAllowedForOneAppKeepsTheOthersBlocked() {
        final Injector amazon = DeviceTestSupport.startFor(DeviceModel.AMAZON_MDM1);
        final ApplicationLockManager locks = amazon.getInstance(ApplicationLockManager.class);
        // After blocking both and allowing com.a, the policy's prevent-uninstall set holds only
        // com.b.
        locks.disableApplicationUninstallation("com.a");
        locks.disableApplicationUninstallation("com.b");
        locks.enableApplicationUninstallation("com.a");
        assertEquals(ImmutableSet.of("com.b"), amazon.getInstance(AmazonPolicyManager.class)
                .getPolicy(DeviceTestSupport.admin(amazon), "POLICY_MANAGE_APPS").getAttribute("PREVENT_UNINSTALL_APPS").getAllStrings());
    }

    @Test
    public void kyoceraKeepsTheDevicesUnremovableAppsAfterARestart() {
        ShadowBuild.setManufacturer("kyocera");
        final Injector kyocera = DeviceTestSupport.startFor(DeviceModel.ENTERPRISE_41);
        // The device's policy manager is kept so a second manager can be built on it.
        final MdmPolicyManager device = kyocera.getInstance(MdmPolicyManager.class);
        kyocera.getInstance(ApplicationLockManager.class).disableApplicationUninstallation("com.keep");
        // After a restart of the agent a new manager starts on the same device.
        final KyoceraApplicationLockManager restarted = new KyoceraApplicationLockManager(device, DeviceTestSupport.admin(kyocera),
                kyocera.getInstance(LogDispatcher.class), kyocera.getInstance(MessageBus.class), app);
        // The restarted manager adds com.x without losing com.keep, which the first manager
        // blocked.
        restarted.disableApplicationUninstallation("com.x");
        assertFalse(restarted.isApplicationUninstallationAllowed("com.keep"));
        assertFalse(restarted.isApplicationUninstallationAllowed("com.x"));
    }
}
