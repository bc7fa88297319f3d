/*
 * Checks how the shield's antivirus and web-filter licences gate their jobs. It drives the licence
 * manager, the antivirus schedule processor and the script runner through one agent injector, and
 * reads back what the agent sent. Every test shares the event-log messages recorded into toServer
 * and a LicenceServiceStandIn whose URL setUp writes into the agent's settings. The setting must
 * be written before any licence call, so that renewals and activations reach that service. drain()
 * lets a test wait for work that scripts queued on the TaskExecutor before it asserts.
 */
package net.quaritor.mobicontrol.shield.activation;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static net.quaritor.mobicontrol.shield.ShieldTest.snapshot;
import static net.quaritor.mobicontrol.shield.ShieldTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.obdator.secureweb.client.SecureWebLicenseManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.shield.antivirus.Antivirus;
import net.quaritor.mobicontrol.shield.webfilter.Webfilter;
import net.quaritor.mobicontrol.sotiservices.LicenceServiceStandIn;
import net.quaritor.mobicontrol.sotiservices.LicenseServiceManager;
import net.quaritor.mobicontrol.sotiservices.crypto.LicenseCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence rules the shield's jobs rest on: the renewal with the licence service counts its
 * refusals down to the feature wipe, and a licence key the server delivered is only a gate until
 * the engine's own licence check, which refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivationTest {
    private Injector injector;
    /**
     * Holds every message the agent sends under the event-log action, in send order; lastText()
     * reads the newest one.
     */
    private List<Message2> toServer;
    private LicenceServiceStandIn licenceService;

    @Before
    public void setUp() throws Exception {
        injector = agent();
        toServer = record(injector, "net.quaritor.mobicontrol.dsNotification.event_log");
        // The service is created first because the next line writes its URL into
        // SotiServices.ActivateUrl, which is where the agent's activation calls then go.
        licenceService = new LicenceServiceStandIn(0, System.out);
        set(injector, "SotiServices.ActivateUrl", licenceService.getUrl());
    }

    @After
    public void tearDown() {
        // Closes the service even when a test fails, so its socket does not carry over into the
        // next test.
        licenceService.close();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded yet, so a caller must first
     * make sure a message has arrived.
     */
    private String lastText() {
        final List<String> texts = texts(injector, toServer);
        return texts.get(texts.size() - 1);
    }

    @Test
    public void fiveRefusedRenewalsCountDownAndTheSixthWipesTheFeature() {
        final List<Message2> wipes = record(injector, "net.quaritor.mobicontrol.featureWipe");
        final AntivirusScheduleProcessor processor = injector.getInstance(AntivirusScheduleProcessor.class);
        final LicenseServiceManager services = injector.getInstance(LicenseServiceManager.class);
        final ScheduleManager schedules = injector.getInstance(ScheduleManager.class);
        // Each refused renewal raises the retry count by one and reports the attempts left, so
        // left=5 gives count 1 and left=1 gives count 5. The schedule must stay registered so the
        // processor runs again.
        for (int left = 5; left >= 1; left--) {
            processor.doHandleSchedule();
            assertEquals(6 - left, services.getRetryCount(LicenseServiceManager.ACTIVATE_TYPE));
            assertEquals("AntivirusProtection: Could not reconnect to the services server. Attempts left: " + left + ".", lastText());
            assertTrue(schedules.contains(AntivirusScheduleStorage.SCHEDULE_ID));
        }
        // The sixth refusal is past the limit. The feature is wiped once, the retry count goes
        // back to 0 and the antivirus schedule is removed.
        processor.doHandleSchedule();
        assertEquals("AntivirusProtection: Lost contact with the services server.", lastText());
        assertEquals(1, wipes.size());
        assertEquals("AntivirusProtection", wipes.get(0).getAction());
        assertEquals(0, services.getRetryCount(LicenseServiceManager.ACTIVATE_TYPE));
        assertFalse(schedules.contains(AntivirusScheduleStorage.SCHEDULE_ID));
    }

    /**
     * Waits until the task pipeline has run what was handed to it before.
     */
    private void drain() throws InterruptedException {
        // The latch is counted down by a task queued behind all earlier ones. This works only
        // because the executor runs tasks in the order they were handed to it.
        final CountDownLatch done = new CountDownLatch(1);
        injector.getInstance(TaskExecutor.class).execute(new PipelineTask<Void, RuntimeException>() {
            @Override
            protected void executeInternal() {
                done.countDown();
            }
        });
        // The 10-second bound makes a stuck pipeline fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aDeliveredKeyOpensTheScanScheduleAndTheEngineRefusesIt() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Robolectric's DevicePolicyManager shadow is told the agent's admin component is active
        // before AdminContext activates it, which the scan path here needs.
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin(injector));
        injector.getInstance(AdminContext.class).activateAdmin();
        set(injector, "Shield.ScanSched", "0,999999999999999999,3600");
        final ScheduleManager schedules = injector.getInstance(ScheduleManager.class);
        final String scanSchedule = "net.quaritor.mobicontrol.shield.scan.ScanStorage.schedule";

        // With no licence stored, applying the scan policy registers no scan schedule.
        run(injector, "apply scan");
        drain();
        assertFalse(schedules.contains(scanSchedule));

        final BaseLicenseActivationManager antivirus = injector.getInstance(Key.get(BaseLicenseActivationManager.class, Antivirus.class));
        // The key is stored in its encrypted form, as the server would deliver it. The licence
        // gate then passes, but the engine's check refuses this key.
        antivirus.storeLicense(LicenseCipher.encrypt("refused-key"));
        run(injector, "apply scan\nmalwarescan");
        drain();
        assertTrue(schedules.contains(scanSchedule));
        // The refusal reaches the event log asynchronously. Waiting for a first message also keeps
        // lastText() from reading an empty list.
        assertTrue(await(() -> !toServer.isEmpty()));
        assertEquals("The licence is not activated.", lastText());
        // The snapshot's AntivirusLicenseState records why the engine refused the key.
        assertEquals(LicenseState.ACTIVATING_ERROR_INVALID_ACTIVATION_KEY.getValue(), (int) snapshot(injector).getInteger("AntivirusLicenseState"));
    }

    /**
     * Returns the exception that activateLicenseIfNeeded threw. An activation that succeeds fails
     * the test with an AssertionError.
     */
    private static LicenseActivationException refusal(final BaseLicenseActivationManager manager) {
        try {
            manager.activateLicenseIfNeeded();
        } catch (LicenseActivationException e) {
            return e;
        }
        throw new AssertionError("the licence was activated");
    }

    @Test
    public void webFilterActivationNeedsAReadableKeyAndTheEngineRefusesIt() throws Exception {
        final BaseLicenseActivationManager webfilter = injector.getInstance(Key.get(BaseLicenseActivationManager.class, Webfilter.class));
        // Without a stored licence, activation stops before any decryption.
        assertEquals("No license is presented", refusal(webfilter).getMessage());
        webfilter.storeLicense("not hex");
        // A value that cannot be decrypted is refused before the engine is reached. That is why
        // the next line finds no WebFilterLicenseState in the snapshot yet.
        assertEquals("Unable to decrypt license key", refusal(webfilter).getMessage());
        assertFalse(snapshot(injector).getEntries().containsKey("WebFilterLicenseState"));
        webfilter.storeLicense(LicenseCipher.encrypt("refused-key"));
        // Only a decryptable key reaches the web-filter engine. Its refusal comes back as the
        // cause and also writes the licence state.
        assertTrue(refusal(webfilter).getCause() instanceof SecureWebLicenseManager.WRLicenseManagerInvalidKeycode);
        assertEquals(LicenseState.ACTIVATING_ERROR_INVALID_ACTIVATION_KEY.getValue(), (int) snapshot(injector).getInteger("WebFilterLicenseState"));
    }
}
