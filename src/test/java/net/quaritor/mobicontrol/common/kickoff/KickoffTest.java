package net.quaritor.mobicontrol.common.kickoff;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.enterprise.ApnSettings;
import android.app.enterprise.ApnSettingsPolicy;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.deployment.EnrollInfoStandIn;
import net.quaritor.message.FixedPool;
import net.quaritor.message.SyncResult;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.binding.DeviceBinding;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.apn.storage.ApnIdMappingStore;
import net.quaritor.mobicontrol.common.configuration.ConfigurationController;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.ProcessorFactory;
import net.quaritor.mobicontrol.common.configuration.Reporter;
import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.common.configuration.TimeRange;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentKickoffActivity;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentManager;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentReadyCallback;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffDetailedException;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.event.EventType;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.timesync.TimeSyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kickoff (first configuration) from the program's start: an enrollment URL fetches its rule
 * from the enrollment server and runs the enrollment steps on the kickoff screen; the engine
 * orders the steps a configuration brings and adds those they need; the steps do their work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KickoffTest.ShadowClock.class)
public class KickoffTest {
    /**
     * One hour in milliseconds: the gap the NTP check expects between the test's start and the
     * time the NTP step sets.
     */
    private static final long HOUR = 3600000L;

    /** The device's clock, as the agent sets it. */
    @Implements(AlarmManager.class)
    public static class ShadowClock extends ShadowAlarmManager {
        /**
         * Static so tests can reach it without the shadow instance, and a CopyOnWriteArrayList
         * because steps may set the clock on threads other than the test's. It persists across
         * tests, so the test that reads it clears it first.
         */
        static final List<Long> times = new CopyOnWriteArrayList<>();

        @Implementation
        protected void setTime(final long millis) {
            // Only records the requested time; no clock is moved.
            times.add(millis);
        }
    }

    /**
     * The program's kickoff engine over the given steps, with the factories its module binds;
     * records what the steps report.
     */
    static class Steps extends ConfigurationController {
        /**
         * events points at the record's own list, so tests read what the steps reported straight
         * from Steps.
         */
        final Record record = new Record();
        final List<String> events = record.events;
        private final List<Task> tasks;

        Steps(final Injector agent, final Task... tasks) {
            // The injector supplies the three maps keyed by KickoffType, then the configuration,
            // admin manager, fixed thread pool, bus and logger, in the order the engine's
            // constructor takes them.
            super(agent.getInstance(Key.get(new TypeLiteral<Map<KickoffType, KickoffType>>() { })),
                    agent.getInstance(Key.get(new TypeLiteral<Map<KickoffType, ProcessorFactory>>() { })),
                    agent.getInstance(Key.get(new TypeLiteral<Map<KickoffType, Set<Capability>>>() { })),
                    agent.getInstance(AgentConfiguration.class), agent.getInstance(DeviceAdministrationManager.class),
                    agent.getInstance(Key.get(ExecutorService.class, FixedPool.class)), agent.getInstance(MessageBus.class),
                    agent.getInstance(LogDispatcher.class));
            this.tasks = Arrays.asList(tasks);
        }

        @Override
        protected Collection<Task> createTaskList() {
            // Returning the given tasks replaces the list the engine would otherwise build, so a
            // run holds these steps plus any the engine adds for them.
            return tasks;
        }

        List<KickoffType> types() {
            final List<KickoffType> types = new ArrayList<>();
            for (final Object[] entry : getEntries()) {
                // The second element of each entry is the step type, and the list keeps the
                // engine's order after it has added and sorted steps.
                types.add((KickoffType) entry[1]);
            }
            return types;
        }

        boolean run() throws InterruptedException {
            // startTasks returns without waiting; over becomes true when the engine calls
            // setListener or stop on the record.
            startTasks(record);
            // The result is what await reports for record.over, and the tests assert it is true.
            return await(new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    return record.over;
                }
            });
        }
    }

    /** What the steps of a run report, as the kickoff screen's listener would see it. */
    static class Record implements Reporter {
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Volatile because it is set from the engine's side while await reads it on the test
         * thread.
         */
        volatile boolean over;

        public TaskExecutor getStatus() { return null; }
        /**
         * Any setListener call, with or without a failure, marks the run as over.
         */
        public void setListener(final Optional<FailureType> failure) { over = true; }
        public void logEvent(final String id, final KickoffType type) { events.add("start " + type); }
        public void logEventWithCode(final String id, final KickoffType type, final int code, final String... args) { }
        /**
         * A failure with code 5 and arguments a and b is recorded as "fail TYPE 5[a, b]"; the
         * tests match only the "fail TYPE" prefix.
         */
        public void logEventWithDetails(final String id, final KickoffType type, final FailureType failure, final int code, final String... args) {
            events.add("fail " + type + " " + code + Arrays.toString(args));
        }
        public void logEventWithStats(final String id, final KickoffType type, final TimeRange range) { }
        public void start() { }
        /**
         * A warning report is taken as the step's completion and recorded as "done TYPE".
         */
        public void logWarning(final String id, final KickoffType type) { events.add("done " + type); }
        public void stop() { over = true; }
        public void logError(final String id, final KickoffType type) { }
        public void reset() { }
    }

    private static int deviceFamily(final Injector agent) {
        return agent.getInstance(Key.get(Integer.class, DeviceBinding.class)) == 85 ? 4 : 6;
    }

    @Test
    public void enrollmentUrlFetchesTheRuleAndRunsTheKickoffScreen() throws Exception {
        final Injector agent = agent();
        try (EnrollInfoStandIn dse = new EnrollInfoStandIn(0, new String[]{"127.0.0.1:5494"}, "Site1", "Class1",
                deviceFamily(agent), System.out).start()) {
            final EnrollmentActivity enrollment = Robolectric.buildActivity(EnrollmentActivity.class).setup().get();
            ((EditText) enrollment.findViewById(Id.EnrollmentIdField)).setText(dse.getUrl());
            enrollment.findViewById(Id.EnrollmentBtn).performClick();
            final Intent[] next = new Intent[1];
            // Polls the started activities until the kickoff screen appears, keeping its intent in
            // next[0] so the activity can be built from it.
            assertTrue(await(new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return next[0] != null && next[0].getComponent().getClassName().equals(EnrollmentKickoffActivity.class.getName());
                }
            }));

            final EnrollmentKickoffActivity kickoff = Robolectric.buildActivity(EnrollmentKickoffActivity.class, next[0]).setup().get();
            final DeploymentServerStorage servers = agent.getInstance(DeploymentServerStorage.class);
            assertTrue(await(new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    // The enrollment stores the servers first, then the site and the device class.
                    return !servers.getServers().isEmpty() && "Class1".equals(agent.getInstance(ConnectionSettings.class).getDeviceClass().orNull());
                }
            }));
            assertEquals("Site1", agent.getInstance(ConnectionSettings.class).getSiteName().orNull());
            assertEquals("Class1", agent.getInstance(ConnectionSettings.class).getDeviceClass().orNull());
            final List<Object> steps = new ArrayList<>();
            // The entries of the enrollment callback list the steps the rule planned; the second
            // element of each entry is the step type.
            for (final Object[] entry : agent.getInstance(EnrollmentReadyCallback.class).getEntries()) {
                steps.add(entry[1]);
            }
            assertEquals(Arrays.<Object>asList(KickoffType.AGENT_ENROLLMENT, KickoffType.AGENT_DOWNLOADING,
                    KickoffType.AGENT_INSTALLING, KickoffType.AGENT_START), steps);
            // Idling the main looper lets the screen's list take up the steps before its row count
            // is compared.
            ShadowLooper.idleMainLooper();
            assertEquals(steps.size(), ((ListView) kickoff.findViewById(Id.config_list)).getAdapter().getCount());

            // A step that fails for now shows Retry, which runs it again.
            final ListView list = (ListView) kickoff.findViewById(Id.config_list);
            final EventJournal journal = agent.getInstance(EventJournal.class);
            final int journaledBefore = journal.getCount();
            // The failure message carries the not-found result as a bundle. Clearing the servers
            // afterwards means the retry can only pass by storing them again.
            agent.getInstance(MessageBus.class).sendMessage(Message2.create("net.quaritor.mobicontrol.enrollment.FAIL", null,
                    SyncResult.SYNC_ENROLLMENT_ID_NOT_FOUND.toBundle()));
            servers.clearAll();
            ShadowLooper.idleMainLooper();
            // The step's own entry, the first of the failure's, is an error (the journal is newest first).
            final String notFound = RuntimeEnvironment.getApplication().getString(StringResourceIds.enrollment_id_not_found);
            EventType firstJournaled = null;
            // New entries sit at indexes 0 up to (added − 1). Counting down from the highest index
            // visits them from oldest to newest and stops at the first match. With 10 entries
            // before and 13 after, i runs 2, 1, 0.
            for (int i = journal.getCount() - journaledBefore - 1; i >= 0 && firstJournaled == null; i--) {
                if (notFound.equals(journal.getEvent(i).getMessage())) {
                    firstJournaled = journal.getEvent(i).getType();
                }
            }
            assertEquals(EventType.EVENT_LOG_ERROR, firstJournaled);
            // Row 0 is the first step, the one the failure message hit.
            final View retry = list.getAdapter().getView(0, null, list).findViewById(Id.retry_button);
            assertEquals(View.VISIBLE, retry.getVisibility());
            retry.performClick();
            assertTrue(await(new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    return !servers.getServers().isEmpty();
                }
            }));

            // A step that needs credentials asks the user on this screen.
            final List<Message2> credentials = record(agent, "net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION");
            // The request opens a login dialog on the main looper, and its positive button sends
            // the typed values on the recorded action.
            kickoff.requestLoginAndPassword();
            ShadowLooper.idleMainLooper();
            final AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) login.findViewById(Id.txtLogin)).setText("jane");
            ((EditText) login.findViewById(Id.txtPassword)).setText("secret");
            login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The first recorded message must be the success action, with the typed user in its
            // extras.
            assertTrue(credentials.get(0).isAction("success"));
            assertEquals("jane", credentials.get(0).getExtras().getString("user"));

            // Back asks first; Yes disconnects and returns to the enrollment screen.
            final List<Message2> commands = record(agent, ServiceCommand.DISCONNECT.asMessage().getDestination());
            kickoff.onBackPressed();
            final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(commands.get(0).isAction(ServiceCommand.DISCONNECT.name()));
            assertTrue(kickoff.isFinishing());
            assertEquals(EnrollmentActivity.class.getName(), shadowOf(kickoff).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void ruleForAnotherDeviceFamilyIsRefused() throws Exception {
        final Injector agent = agent();
        try (EnrollInfoStandIn dse = new EnrollInfoStandIn(0, new String[]{"127.0.0.1:5494"}, "Site1", "Class1",
                10 - deviceFamily(agent), System.out).start()) {
            try {
                // Enrollment is called directly, with empty second and third arguments, so the
                // refusal arrives as an exception rather than as a screen state.
                agent.getInstance(DseEnrollmentManager.class).enroll(
                        agent.getInstance(EnrollmentManager.class).createEnrollmentModel(dse.getUrl(), "", ""));
                fail("a rule for another device family was taken");
            } catch (KickoffDetailedException expected) {
                // A refused rule must leave no servers stored.
                assertTrue(agent.getInstance(DeploymentServerStorage.class).getServers().isEmpty());
            }
        }
    }

    @Test
    public void engineOrdersTheStepsAndAddsTheOnesTheyNeed() {
        // The steps are given out of order, and the download depends on steps that were not given
        // at all.
        final Steps steps = new Steps(agent(), new Task(KickoffType.TIME_ZONE, new String[]{"UTC", ""}),
                new Task(KickoffType.ENROLLMENT_RESOURCE_DOWNLOAD, new String[]{"0", "http://127.0.0.1:1/", "App.APK"}),
                new Task(KickoffType.WIFI_ON_OFF, new String[]{"1", "1"}));
        // Only the planned list is checked, and it is read right after startTasks; the steps are
        // never awaited in this test.
        steps.startTasks(steps.record);
        final List<KickoffType> types = steps.types();
        steps.clear();
        // Wi-Fi moves to the front with a network connection step added after it, and an APK
        // install step is added after the enrollment download.
        assertEquals(Arrays.asList(KickoffType.WIFI_ON_OFF, KickoffType.NETWORK_CONNECTION, KickoffType.TIME_ZONE,
                KickoffType.ENROLLMENT_RESOURCE_DOWNLOAD, KickoffType.RESOURCE_INSTALL_APK), types);
    }

    @Test
    public void timeStepsSetTheDateTheZoneAndTheTimeFromAnNtpServer() throws Exception {
        ShadowClock.times.clear();
        try (DatagramSocket ntp = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"))) {
            TimeSyncTest.answerOneSntpRequest(ntp);
            final Steps steps = new Steps(agent(), new Task(KickoffType.TIME_SYNCHRONIZATION, new String[]{"127.0.0.1", ""}),
                    new Task(KickoffType.TIME_ZONE, new String[]{"Asia/Tokyo", "(UTC+09:00) Osaka"}),
                    new Task(KickoffType.STATIC_TIME, new String[]{"2020", "5", "17"}));
            final long before = System.currentTimeMillis();
            // The date is set in the zone that holds before the time zone step.
            final TimeZone zone = TimeZone.getDefault();
            assertTrue(steps.run());

            // Two clock sets are expected, the static date first and the NTP time second, even
            // though the task list names NTP first.
            assertEquals(steps.events.toString(), 2, ShadowClock.times.size());
            // The date is read back in the zone captured before the run, because the zone step
            // changes the default.
            final Calendar date = Calendar.getInstance(zone);
            date.setTimeInMillis(ShadowClock.times.get(0));
            assertEquals(2020, date.get(Calendar.YEAR));
            // The task's month is one-based while Calendar months start at 0, so the value 5 reads
            // back as MAY.
            assertEquals(Calendar.MAY, date.get(Calendar.MONTH));
            assertEquals(17, date.get(Calendar.DAY_OF_MONTH));
            // After the run the default zone's raw offset is nine hours, the offset of the zone
            // the task named.
            assertEquals(TimeZone.getTimeZone("GMT+09:00").getRawOffset(), TimeZone.getDefault().getRawOffset());
            // The NTP set must land within five seconds of one hour after the moment the run
            // began.
            assertTrue(Math.abs(ShadowClock.times.get(1) - before - HOUR) < 5000);
        }
    }

    @Test
    public void networkDownloadAndEnrollmentStepsDoTheirWorkAndAWrongDateFails() throws Exception {
        final File storage = Files.createTempDirectory("kickoff").toFile();
        // Gives the temp directory 1000 total, free and available blocks under the StatFs shadow.
        ShadowStatFs.registerStats(storage, 1000, 1000, 1000);
        // Loopback with port 0 binds a free port; the URL built below reads that port back.
        final HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path under /files/ answers 200 with the seven bytes of "payload", so a.txt and
        // app.apk both receive the same body.
        files.createContext("/files/", exchange -> {
            final byte[] body = "payload".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        try {
            final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            // Starting with Wi-Fi off lets the test see the WIFI_ON_OFF step turn it on.
            wifi.setWifiEnabled(false);
            final String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files";
            final Steps steps = new Steps(agent(), new Task(KickoffType.WIFI802d_MOTOROLA, new String[]{"1", "00"}),
                    new Task(KickoffType.WIFI_ON_OFF, new String[]{"1", "1"}),
                    new Task(KickoffType.WIFI, new String[]{"Corp", "2", "secret1234"}),
                    new Task(KickoffType.RESOURCE_DOWNLOAD, new String[]{"0", url, "a.txt", storage.getPath()}));
            assertTrue(steps.run());
            // 802.1x needs Motorola's Wi-Fi configuration: elsewhere it fails only in part and the others go on.
            assertTrue(steps.events.toString(), steps.events.get(1).startsWith("fail " + KickoffType.WIFI802d_MOTOROLA));
            assertTrue(steps.events.toString(), wifi.isWifiEnabled());
            // The configured network's SSID is stored in quotes.
            assertEquals(steps.events.toString(), "\"Corp\"", wifi.getConfiguredNetworks().get(0).SSID);
            assertEquals(steps.events.toString(), "payload", new String(Files.readAllBytes(new File(storage, "a.txt").toPath()), "UTF-8"));

            // An enrollment item with a download: enrolls with its ID, downloads, and installs the APK it brought.
            final Steps enrollment = new Steps(agent(), new Task(KickoffType.ENROLLMENT_RESOURCE_DOWNLOAD,
                    new String[]{"ABC123", "", "", "", "", "0", url, "app.apk", storage.getPath()}));
            assertTrue(enrollment.run());
            assertEquals("ABC123", agent().getInstance(ConnectionSettings.class).getEnrollmentId().orNull());
            assertTrue(new File(storage, "app.apk").exists());
            // The engine adds an install step for the downloaded APK, and that step reports done.
            assertTrue(enrollment.events.toString(), enrollment.events.contains("done " + KickoffType.RESOURCE_INSTALL_APK));

            // A month of 0 is outside the one-based range, so the step reports a failure while the
            // run still ends.
            final Steps wrongDate = new Steps(agent(), new Task(KickoffType.STATIC_TIME, new String[]{"2020", "0", "1"}));
            assertTrue(wrongDate.run());
            assertTrue(wrongDate.events.toString(), wrongDate.events.toString().contains("fail " + KickoffType.STATIC_TIME));
            // A date in words makes the step throw: the run fails instead of waiting for it.
            final Steps dateInWords = new Steps(agent(), new Task(KickoffType.STATIC_TIME, new String[]{"2020", "May", "17"}));
            assertTrue(dateInWords.run());
            assertTrue(dateInWords.events.toString(), dateInWords.events.toString().contains("fail " + KickoffType.STATIC_TIME));
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void adminAndAgentStepsWaitForWhatTheyStarted() throws Exception {
        final Injector agent = agent();
        final MessageBus bus = agent.getInstance(MessageBus.class);
        final Steps steps = new Steps(agent, Task.of(KickoffType.AGENT_START), Task.of(KickoffType.AGENT_INSTALLING),
                Task.of(KickoffType.AGENT_DOWNLOADING), Task.of(KickoffType.DEVICE_ADMIN));
        // No app store on this device: the admin is asked for silently.
        final List<Message2> silent = record(agent, "net.quaritor.mobicontrol.admin.ENABLE_SILENT");
        // Started without run() so the test can answer each waiting step before checking the next
        // one.
        steps.startTasks(steps.record);

        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return !silent.isEmpty();
            }
        }));
        // Each bus message completes the step that is waiting, and the next start event confirms
        // the order: DEVICE_ADMIN, AGENT_DOWNLOADING, AGENT_INSTALLING, AGENT_START.
        bus.sendMessage("net.quaritor.mobicontrol.admin.onEnableSuccess");
        awaitEvent(steps, "start AGENT_DOWNLOADING");
        bus.sendMessage("net.quaritor.mobicontrol.enrollment.DOWNLOAD_COMPLETE");
        awaitEvent(steps, "start AGENT_INSTALLING");
        bus.sendMessage("net.quaritor.mobicontrol.INSTALLER_START_NEW_AGENT");
        awaitEvent(steps, "start AGENT_START");
        bus.sendMessage("net.sotimobicontrol.ui.AGENT_ACTIVE");
        // The last step reports done only after the agent-active message arrives.
        awaitEvent(steps, "done AGENT_START");
    }

    @Test
    public void apnStepAddsTheApnOnASamsungDevice() throws Exception {
        final Injector samsung = DeviceTestSupport.startFor(DeviceModel.SAMSUNG_MDM5);
        // The APN step runs on the device profile that startFor builds for the given model.
        final Steps steps = new Steps(samsung, new Task(KickoffType.APN, new String[]{"Corp", "corp.apn", "302", "720", "2", "1"}));
        assertTrue(steps.run());
        final List<ApnSettings> apns = samsung.getInstance(ApnSettingsPolicy.class).getApnList();
        assertEquals(steps.events.toString(), "corp.apn", apns.get(0).getApn());
        // The ID mapping store holds exactly one ID, that of the APN the step added.
        assertEquals(Arrays.asList((long) apns.get(0).getId()), samsung.getInstance(ApnIdMappingStore.class).getIds());
    }

    private static void awaitEvent(final Steps steps, final String event) throws InterruptedException {
        // The events recorded so far serve as the assertion's message if the event never appears.
        assertTrue(steps.events.toString(), await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return steps.events.contains(event);
            }
        }));
    }

    @Test
    public void wifiItemWithoutCertificateDataIsApplied() throws Exception {
        final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        final Steps steps = new Steps(agent(), new Task(KickoffType.WIFI_ON_OFF, new String[]{"1", "1"}),
                new Task(KickoffType.WIFI, new String[]{"Corp", "2", "secret1234", "0", "0", "", "", ""}));
        assertTrue(steps.run());
        assertTrue(steps.events.toString(), steps.events.contains("done " + KickoffType.WIFI));
        assertEquals(steps.events.toString(), "\"Corp\"", wifi.getConfiguredNetworks().get(0).SSID);
    }

}
