/*
 * Starts an agent on a connected AgentFixture and follows the geofencing feature through the
 * startup, rollback and wipe messages on the bus. It then forces a feature failure and waits for
 * the matching notice at the server. Each step first writes a geofencing setting and then polls
 * with await until the feature's handling has removed it, because that handling can finish after
 * the send returns. The device admin is made active through the DevicePolicyManager shadow and
 * AdminContext before any message is sent.
 */
package net.quaritor.mobicontrol.reinforcement;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import java.io.IOException;

import net.quaritor.comm.AgentFixture;
import net.quaritor.message.NotifyMessage;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Feature lifecycle on the bus: the service start applies the bound features, a feature rollback
 * and the agent wipe reach them, and a feature the device cannot run is reported as not supported.
 */
@RunWith(RobolectricTestRunner.class)
public class ReinforcementTest {
    /**
     * Created inside the test and closed after it.
     */
    private AgentFixture agent;

    @After
    public void tearDown() throws IOException {
        agent.close();
    }

    @Test
    public void featuresFollowTheLifecycleAndUnsupportedOnesAreReported() throws Exception {
        agent = new AgentFixture(false);
        agent.connect();
        final Context context = RuntimeEnvironment.getApplication();
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin(agent.injector));
        agent.injector.getInstance(AdminContext.class).activateAdmin();
        final MessageBus bus = agent.injector.getInstance(MessageBus.class);
        final SettingsStorage settings = agent.injector.getInstance(SettingsStorage.class);
        final StorageKey lastLocation = StorageKey.create("Geofencing-Agent", "LastGeolocation");

        // Without a geofence policy, applying geofencing stops it and forgets the last location.
        set(agent.injector, "Geofencing-Agent.LastGeolocation", "{}");
        bus.sendMessage("net.quaritor.mobicontrol.service.startup");
        assertTrue(await(() -> !settings.getValue(lastLocation).getString().isPresent()));
        set(agent.injector, "Geofencing-Agent.LastGeolocation", "{}");
        // The location was written again after startup cleared it, so the rollback, built here
        // with null extras, must clear it anew.
        bus.sendMessage(new Message2("net.quaritor.mobicontrol.feature", "rollback", null));
        assertTrue(await(() -> !settings.getValue(lastLocation).getString().isPresent()));
        set(agent.injector, "Geofencing.CurrentAlerts", "1");
        // The wipe must empty the whole Geofencing section, which the CurrentAlerts key written
        // just before makes non-empty.
        bus.sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        assertTrue(await(() -> settings.getSection("Geofencing").getKeys().isEmpty()));

        // A task that fails with a FeatureException for geofencing, run through TaskExecutor,
        // makes the agent send a notify message to the server.
        agent.injector.getInstance(TaskExecutor.class).execute(new PipelineTask<Void, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                throw new FeatureException(FeatureNames.GEOFENCE, "no location hardware");
            }
        });
        // The expected notice text is the application's geofence string resource.
        final String unsupported = RuntimeEnvironment.getApplication().getString(StringResourceIds.cmd_filter_geofence);
        NotifyMessage message;
        // Other notify messages may reach the server first, so messages are taken until one has
        // the expected text. A take that returns null after WAIT_MS fails the assertion.
        do {
            message = (NotifyMessage) agent.server.take(NotifyMessage.TYPE, AgentFixture.WAIT_MS);
            assertNotNull("no FEATURE_NOT_SUPPORTED", message);
        } while (!unsupported.equals(message.getText()));
    }
}
