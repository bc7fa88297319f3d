/*
 * Feeds script text through the agent's parser and command executor, then checks what each command
 * leaves behind: stored settings, journal events, files on disk, started services and activities,
 * and messages on the message bus. setUp builds the agent injector and waits until a marker task
 * has run on the task executor. It then clears the services and activities Robolectric recorded
 * during startup, so each test sees only what its own commands start. Helpers run a script and
 * return its status, read a stored string, and take the next started service's "params" extra.
 */
package net.quaritor.mobicontrol.ay.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.inject.Injector;

import android.provider.Settings;

import com.zalvidor.emdk.proxyframework.PrivilegedCommandRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.command.ExecuteShellCmd;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.event.EventType;
import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The agent's own script commands, run as the server's script lines are, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentCommandsTest {
    /**
     * Bus channel that the receiver registered in setUp listens on; the log and apply tests count
     * what arrives here.
     */
    private static final String DS_EVENT_LOG = "net.quaritor.mobicontrol.dsNotification.event_log";

    private Injector injector;
    private SettingsStorage settings;
    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test
     * and fills only through the receiver registered in setUp.
     */
    private final List<Message2> dsMessages = new ArrayList<Message2>();

    @Before
    public void setUp() throws InterruptedException {
        injector = DeviceTestSupport.agent();
        settings = injector.getInstance(SettingsStorage.class);
        // The start's own work (its config load sends LOAD_CONFIG) runs on the task executor first.
        final CountDownLatch started = new CountDownLatch(1);
        // The latch is counted down from inside the task, so the wait below ends once the executor
        // has reached this task.
        injector.getInstance(TaskExecutor.class).execute(new PipelineTask<Void, RuntimeException>() {
            @Override
            protected void executeInternal() {
                started.countDown();
            }
        });
        // await returns false after 30 seconds instead of throwing, and the result is ignored, so
        // setUp carries on even if the task never ran.
        started.await(30, TimeUnit.SECONDS);
        // Clears what startup recorded; without this, nextServiceCommand and
        // getNextStartedActivity could return startup intents instead of ones from the test's
        // commands.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        injector.getInstance(MessageBus.class).registerReceiver(DS_EVENT_LOG, new MessageReceiver() {
            @Override
            public void receive(Message2 message) {
                dsMessages.add(message);
            }
        });
    }

    /**
     * Parses the whole script, possibly several lines, and executes it with a null second
     * argument. One status covers the whole script, e.g. the log test's four lines yield a single
     * OK.
     */
    private CommandStatus run(String script) {
        return injector.getInstance(CommandExecutor.class)
                .execute(injector.getInstance(ScriptParser.class).parse(script), null).getStatus();
    }

    private String get(String section, String key) {
        // orNull maps an absent value to null, so a deleted key reads as null.
        return settings.getValue(StorageKey.create(section, key)).getString().orNull();
    }

    private String nextServiceCommand() {
        // Takes the next recorded service intent from Robolectric's queue; null once none are
        // left, which tests use to assert that nothing was started.
        final Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : intent.getStringExtra("params");
    }

    @Test
    public void profileStringsAreWrittenAndDeletedAndTheAdminPasswordKeptAsItsDigest() {
        // The quotes keep "a b" as one value, and both writes run as one script.
        assertEquals(CommandStatus.OK, run("writeprivateprofstring Sec Key \"a b\"\nwriteprivateprofstring Sec Other 1"));
        assertEquals("a b", get("Sec", "Key"));
        // Giving a key but no value deletes that key; the sibling key Other in the same section
        // survives.
        assertEquals(CommandStatus.OK, run("writeprivateprofstring Sec Key"));
        assertNull(get("Sec", "Key"));
        assertEquals("1", get("Sec", "Other"));
        // Giving only the section deletes every key left in it.
        run("writeprivateprofstring Sec");
        assertNull(get("Sec", "Other"));

        assertEquals(CommandStatus.OK, run("writesecureprofstring Auth adminpassword s3cret"));
        // The stored value differs from the plain password, yet the admin-mode check below still
        // accepts the plain password.
        assertFalse("s3cret".equals(get("Auth", "adminpassword")));
        assertTrue(injector.getInstance(AdminModeDirector.class).isAdminPasswordValid("s3cret"));
    }

    @Test
    public void devrenameStoresTheNameAndSendsDeviceInfoUnlessTheNameIsEmpty() {
        assertEquals(CommandStatus.OK, run("devrename \"Front desk\""));
        assertEquals("Front desk", injector.getInstance(ConnectionSettings.class).getDeviceName().get());
        assertEquals("SEND_DEVICEINFO", nextServiceCommand());

        // An empty quoted name and a missing name both fail; the null check below shows neither
        // started a service.
        assertEquals(CommandStatus.FAILED, run("devrename \"\""));
        assertEquals(CommandStatus.FAILED, run("devrename"));
        assertNull(nextServiceCommand());
    }

    @Test
    public void agentWipeMarksTheUnenrollmentAsTheAdministratorsAndUnenrolls() {
        assertEquals(CommandStatus.OK, run("__agentwipe"));
        assertTrue(settings.getValue(AgentWipeCommand.UNENROLLED_BY_ADMIN_KEY).getBoolean().get());
        assertEquals("UNENROLL_AGENT", nextServiceCommand());
        assertEquals(CommandStatus.OK, run("disconnect"));
        // Disconnect starts two service commands, in this order.
        assertEquals("SETTINGS_REQUIRED", nextServiceCommand());
        assertEquals("DISCONNECT", nextServiceCommand());
    }

    @Test
    public void logWritesTheJournalAndTellsTheServerWithTheLevelsSeverity() {
        // The rem line is skipped even though its quote stays open; the newline still ends it.
        // Uppercase -E is taken as error, and %FILESYNC% is expanded.
        assertEquals(CommandStatus.OK, run("rem log -e \"not run\nlog -w overheated\nlog -E broken\nlog -i %FILESYNC%"));
        final EventJournal journal = injector.getInstance(EventJournal.class);
        // Journal index 0 is the newest event, so the first logged line (warning) is at 2 and the
        // last (info) is at 0.
        assertEquals(EventType.EVENT_LOG_WARNING, journal.getEvent(2).getType());
        assertEquals("overheated", journal.getEvent(2).getMessage());
        assertEquals(EventType.EVENT_LOG_ERROR, journal.getEvent(1).getType());
        assertEquals(EventType.EVENT_LOG_INFO, journal.getEvent(0).getType());
        assertEquals("File synchronization", journal.getEvent(0).getMessage());
        assertEquals(3, dsMessages.size());
        // Bus messages arrive in sending order, the reverse of the journal indices.
        assertEquals(MessageSeverity.WARN, severity(dsMessages.get(0)));
        assertEquals(MessageSeverity.ERROR, severity(dsMessages.get(1)));
        // A level switch with no text fails.
        assertEquals(CommandStatus.FAILED, run("log -e"));
    }

    private static MessageSeverity severity(Message2 message) {
        // Severity travels inside a DsMessage parcelable stored in the message extras under
        // MESSAGE_KEY.
        return ((DsMessage) message.getExtras().getParcelable(DsMessage.MESSAGE_KEY)).getSeverity();
    }

    @Test
    public void fileCommandsMakeCopyAndDeleteWithWildcards() throws Exception {
        final String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scripted").getPath();
        // md creates both a and b in one call; mkdir on the now existing path then fails.
        assertEquals(CommandStatus.OK, run("md " + dir + "/a/b"));
        assertTrue(new File(dir, "a/b").isDirectory());
        assertEquals(CommandStatus.FAILED, run("mkdir " + dir + "/a/b"));
        assertTrue(new File(dir, "a/x.txt").createNewFile());
        assertTrue(new File(dir, "a/y.log").createNewFile());

        // The *.txt pattern deletes x.txt but leaves y.log, as checked below.
        assertEquals(CommandStatus.OK, run("copy " + dir + "/a/y.log " + dir + "/c.log\ndel " + dir + "/a/*.txt"));
        assertTrue(new File(dir, "c.log").isFile());
        // Copying a source that does not exist fails.
        assertEquals(CommandStatus.FAILED, run("copy " + dir + "/a/none.log " + dir + "/d.log"));
        assertFalse(new File(dir, "a/x.txt").exists());
        assertTrue(new File(dir, "a/y.log").exists());

        // rd without /s refuses a non-empty folder; rmdir /s removes it with everything inside. /s
        // with no path fails.
        assertEquals(CommandStatus.FAILED, run("rd " + dir + "/a"));
        assertEquals(CommandStatus.OK, run("rmdir /s " + dir + "/a"));
        assertFalse(new File(dir, "a").exists());
        assertEquals(CommandStatus.FAILED, run("rd /s"));
    }

    @Test
    public void fileCommandsTakeQuotedPathsWithBlanks() throws Exception {
        final String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "quoted").getPath();
        // Double quotes keep a path containing a blank as one argument, for mkdir as well as for
        // both copy paths.
        assertEquals(CommandStatus.OK, run("mkdir \"" + dir + "/a b\""));
        assertTrue(new File(dir, "a b/x.txt").createNewFile());
        assertEquals(CommandStatus.OK, run("copy \"" + dir + "/a b/x.txt\" \"" + dir + "/c d.txt\""));
        assertTrue(new File(dir, "c d.txt").isFile());
    }

    @Test
    public void applyOfAHandlerNoModuleBindsFailsAndIsReportedAsUnsupported() {
        assertEquals(CommandStatus.FAILED, run("apply nosuchfeature"));
        assertEquals(CommandStatus.FAILED, run("apply"));
        // Only one bus message arrives across both failing runs.
        assertEquals(1, dsMessages.size());
    }

    @Test
    public void upgradeInfoShowsTheInstallersProgressThenOpensEnrollment() {
        final List<Message2> progress = new ArrayList<Message2>();
        // Captures the installer's progress-start messages so the block count can be read back.
        injector.getInstance(MessageBus.class).registerReceiver("net.quaritor.mobicontrol.installer.progress_bar_start", new MessageReceiver() {
            @Override
            public void receive(Message2 message) {
                progress.add(message);
            }
        });
        assertEquals(CommandStatus.OK, run("__upgradeinfo 12"));
        // The number after __upgradeinfo arrives in the extras under TOTAL_BLOCKS_KEY.
        assertEquals(12, progress.get(0).getExtras().getInt(UpgradeInfoCommand.TOTAL_BLOCKS_KEY));
        // END finishes the sequence and opens the enrollment activity; a bare __upgradeinfo fails.
        assertEquals(CommandStatus.OK, run("__upgradeinfo END"));
        assertEquals(EnrollmentActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CommandStatus.FAILED, run("__upgradeinfo"));
    }

    @Test
    public void agentUpgradeOfADebugSignedAgentTellsTheInstallerItEnds() {
        // Collects messages on the agent-upgrade channel.
        final List<Message2> upgrade = DeviceTestSupport.record(injector, "net.quaritor.mobicontrol.AGENT_UPGRADE");
        // The install fails for a missing file, yet the installer is still sent a message whose
        // action is "end".
        assertEquals(CommandStatus.FAILED, run("install /nowhere/agent.apk"));
        assertEquals("end", upgrade.get(0).getAction());
    }

    @Test
    public void connectNeedsAServerToConnectToEvenWhenForced() {
        // With no server stored, even the forced connect fails and starts no service. After
        // DeploySvr1 is set, uppercase -F succeeds and starts CONNECT_SILENT.
        assertEquals(CommandStatus.FAILED, run("connect -f"));
        assertNull(nextServiceCommand());
        settings.setValue(StorageKey.create("Connection", "DeploySvr1"), StorageValue.ofString("127.0.0.1:5494"));
        assertEquals(CommandStatus.OK, run("connect -F"));
        assertEquals("CONNECT_SILENT", nextServiceCommand());
    }

    /**
     * Motorola devices register execute_shell (CertificateModule); the command runs the same anywhere.
     */
    @Test
    @Config(shadows = DeviceTestSupport.ShadowImplicitBind.class)
    public void executeShellRunsTheLineThroughTheVendorsPrivilegedRunner() throws Exception {
        // Registers the runner as a device service under the interface name so the command can
        // bind to it.
        DeviceTestSupport.addDeviceService("com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner", new PrivilegedCommandRunner());
        final ExecuteShellCmd command = injector.getInstance(ExecuteShellCmd.class);
        final File made = new File(RuntimeEnvironment.getApplication().getFilesDir(), "made by shell");
        // Scripts run off the main thread, where the runner's binding arrives.
        final Future<CommandResult> result = Executors.newSingleThreadExecutor().submit(new Callable<CommandResult>() {
            @Override
            public CommandResult call() {
                // The words come split apart. The single quotes around "'.../made", "by", "shell'"
                // keep them as one path with blanks, and the exists check below proves this.
                return command.execute(new String[]{"touch", "'" + made.getParent() + "/made", "by", "shell'"});
            }
        });
        // Polls until the background call completes.
        assertTrue(DeviceTestSupport.await(result::isDone));
        assertEquals(CommandResult.ok(), result.get());
        assertTrue(made.exists());
        // An empty argument array fails.
        assertEquals(CommandResult.failed(), command.execute(new String[0]));
    }

    @Test
    public void devicePowerSettingsLockdownAndPromptCommandsReachTheirManagers() throws InterruptedException {
        assertEquals(CommandStatus.OK, run("turnoff 0"));
        // The shutdown request activity starts asynchronously, so this polls the started-activity
        // queue for its action.
        assertTrue(DeviceTestSupport.await(() -> {
            final Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && "android.intent.action.ACTION_REQUEST_SHUTDOWN".equals(next.getAction());
        }));

        // -SYS writes the System table and -Sec the Secure table, with either letter case
        // accepted.
        assertEquals(CommandStatus.OK, run("writesecuresetting -SYS screen_off_timeout 60000"));
        assertEquals("60000", Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), "screen_off_timeout"));
        assertEquals(CommandStatus.OK, run("writesecuresetting -Sec adb_enabled 1"));
        assertEquals("1", Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), "adb_enabled"));
        // A missing value gives NOT_EXECUTABLE rather than FAILED.
        assertEquals(CommandStatus.NOT_EXECUTABLE, run("writesecuresetting -sec adb_enabled"));

        // Only "off" succeeds for kiosk; "on" and a missing state both fail.
        assertEquals(CommandStatus.FAILED, run("notify kiosk on"));
        assertEquals(CommandStatus.FAILED, run("notify kiosk"));
        assertEquals(CommandStatus.OK, run("notify kiosk off"));
        assertEquals(CommandStatus.OK, run("lockdownorientation landscape"));
        assertEquals("landscape", injector.getInstance(LockdownSettings.class).getOrientation());

        final PendingActionManager pendingActions = injector.getInstance(PendingActionManager.class);
        // Three commands run in one script; the first two each leave a pending action of their own
        // type.
        assertEquals(CommandStatus.OK, run("promptpasswordchange\n__devadmin 1\n__reloadalertschedules"));
        assertTrue(pendingActions.hasPendingActionsOfType(PendingActionType.PASSWORD_POLICY));
        assertTrue(pendingActions.hasPendingActionsOfType(PendingActionType.DEVICE_ADMIN));
        // A non-numeric argument to __devadmin fails.
        assertEquals(CommandStatus.FAILED, run("__devadmin on"));
    }

    @Test
    public void rmdirWithoutSwitchKeepsAFolderThatHoldsFiles() throws Exception {
        final String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept").getPath();
        assertTrue(new File(dir, "a/b").mkdirs());
        assertTrue(new File(dir, "a/b/x.txt").createNewFile());
        // Without /s, a folder whose subfolder holds a file is kept, file included.
        assertEquals(CommandStatus.FAILED, run("rmdir " + dir + "/a"));
        assertTrue(new File(dir, "a/b/x.txt").exists());
    }

    @Test
    public void copyOfADirectoryCopiesItsTree() throws Exception {
        final String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree").getPath();
        assertEquals(CommandStatus.OK, run("md " + dir + "/docs/sub"));
        assertTrue(new File(dir, "docs/x.txt").createNewFile());
        assertTrue(new File(dir, "docs/sub/y.txt").createNewFile());

        // Copying a folder copies its files and its subfolders' files into the new target.
        assertEquals(CommandStatus.OK, run("copy " + dir + "/docs " + dir + "/backup"));
        assertTrue(new File(dir, "backup/x.txt").isFile());
        assertTrue(new File(dir, "backup/sub/y.txt").isFile());
    }
}
