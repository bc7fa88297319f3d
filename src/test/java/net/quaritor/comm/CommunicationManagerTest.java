package net.quaritor.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import java.io.IOException;
import java.net.ServerSocket;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.deployment.StandInServer;
import net.quaritor.message.CommMessage;
import net.quaritor.message.NotifyMessage;
import net.quaritor.message.SecurityEventType;
import net.quaritor.message.StatusMessage;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.datacollection.LocateTimeoutSettings;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.ssl.TrustDialogManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The agent's connection to the stand-in deployment server on loopback, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationManagerTest {
    private static final long WAIT_MS = AgentFixture.WAIT_MS;

    private AgentFixture agent;

    @After
    public void tearDown() throws IOException {
        agent.close();
    }

    @Test
    public void connectsSendsDeviceInfoAndRunsServerScripts() throws Exception {
        agent = new AgentFixture(false);
        agent.connect();

        // The script writes "done" into section Test, key Key. The agent answers with a
        // StatusMessage, after which the setting is read back through the fixture.
        agent.server.sendScript("writeprivateprofstring Test Key \"done\"");
        StatusMessage status = (StatusMessage) agent.server.take(StatusMessage.TYPE, WAIT_MS);
        assertNotNull("no script status", status);
        assertEquals(5, status.getStatusType());
        assertEquals("done", agent.get("Test", "Key"));
    }

    @Test
    public void enrollsThenConnectsToTheServerTheEnrollmentGave() throws Exception {
        agent = new AgentFixture(false);
        // A second server whose configuration names the fixture's server as DeploySvr1; after this
        // server drops the agent, the agent is expected to go there.
        StandInServer enrollment = new StandInServer(0, false, 401,
                "DeploySvr1=\"127.0.0.1:" + agent.server.getPort() + "\";", WAIT_MS, System.out).start();
        try {
            // With Connection deleted the agent has no deployment server. The EnrollmentID and
            // Enrolment/ServerName set next therefore make its first connection go to the
            // enrollment server.
            agent.settings.deleteSection("Connection");
            agent.set("Info", "EnrollmentID", StorageValue.ofString("enroll-1"));
            agent.set("Enrolment", "ServerName", StorageValue.ofString("127.0.0.1:" + enrollment.getPort()));
            agent.startService();
            assertNotNull("no enrollment device info", enrollment.take(StandInServer.DEVICE_INFO, WAIT_MS));
            assertNotNull("configuration not acknowledged", enrollment.take(RequestMessage.TYPE, WAIT_MS));
            // Dropping the agent forces a reconnect, which must now reach the server that the
            // enrollment configuration named.
            enrollment.disconnectAgent();
            assertNotNull("no connection after enrollment", agent.server.take(StandInServer.DEVICE_INFO, WAIT_MS));
        } finally {
            enrollment.close();
        }
    }

    @Test
    public void serverConfigurationReachesTheDeviceReadyReaders() throws Exception {
        agent = new AgentFixture(false);
        StandInServer configuring = new StandInServer(0, false, 0, "LocateTimeout=25000;", WAIT_MS, System.out).start();
        try {
            // Points DeploySvr1 at the configuring server, so the fixture's own server stays idle
            // in this test.
            agent.set("Connection", "DeploySvr1", StorageValue.ofString("127.0.0.1:" + configuring.getPort()));
            agent.startService();
            assertNotNull("configuration not acknowledged", configuring.take(RequestMessage.TYPE, WAIT_MS));
            LocateTimeoutSettings locate = agent.injector.getInstance(LocateTimeoutSettings.class);
            // The timeout is applied some time after the acknowledgement, so it is polled instead
            // of checked once.
            assertTrue("LocateTimeout not applied", DeviceTestSupport.await(() -> locate.getTimeout() == 25000));
        } finally {
            configuring.close();
        }
    }

    @Test
    public void untrustedServerCertificateIsTrustedWhenTheUserSaysYes() throws Exception {
        agent = new AgentFixture(true);
        agent.set("Info", "SiteName", StorageValue.ofString("site"));
        agent.set("Device", "DeviceClass", StorageValue.ofString("class"));
        // A 500 ms RetryDelay makes the retry after the user answers fall due within a single
        // one-second looper step of pump.
        agent.set("Comm", "RetryDelay", StorageValue.ofInt(500));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the trust dialog manager an activity to show its dialog on.
        agent.injector.getInstance(TrustDialogManager.class).setActivity(activity);
        agent.startService();
        Dialog dialog = null;
        // Sleeps 50 ms, runs pending main-looper tasks so a posted dialog can appear, then checks
        // ShadowDialog for the newest one, until WAIT_MS has passed.
        for (long end = System.currentTimeMillis() + WAIT_MS; dialog == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("no trust dialog", dialog);
        // Once the certificate is trusted, the agent has to connect again, and pumpUntilDeviceInfo
        // drives that reconnect.
        dialog.findViewById(Id.btn_yes).performClick();
        assertNotNull("no connection after trusting", agent.pumpUntilDeviceInfo());
    }

    @Test
    public void serverDropAfterDisconnectAndSilentConnectIsFollowedByAReconnect() throws Exception {
        agent = new AgentFixture(false);
        agent.set("Comm", "RetryDelay", StorageValue.ofInt(500));
        agent.connect();
        MessageBus bus = agent.injector.getInstance(MessageBus.class);
        // Both commands go out on the message bus. pumpUntilDeviceInfo then replays any service
        // start they cause and runs the delayed work until the agent reconnects.
        bus.sendMessage(ServiceCommand.DISCONNECT.asMessage());
        bus.sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
        assertNotNull("no connection after CONNECT_SILENT", agent.pumpUntilDeviceInfo());
        assertNotNull("configuration not acknowledged", agent.server.take(RequestMessage.TYPE, WAIT_MS));
        // A drop by the server, unlike the DISCONNECT command, must be followed by an automatic
        // reconnect without any command.
        agent.server.disconnectAgent();
        assertNotNull("no connection after the server's drop", agent.pumpUntilDeviceInfo());
    }

    @Test
    public void badFrameEndsTheConnection() throws Exception {
        agent = new AgentFixture(false);
        agent.connect();
        // shorter than a header and without the signature
        agent.server.send(new CommMessage(null, 99) {
            @Override
            public boolean serializeTo(WireBuffer buffer) {
                buffer.writeInt(12);
                buffer.writeInt(0x12345678);
                buffer.writeInt(3);
                return true;
            }
        });
        // waitForDisconnect returns WAIT_MS or more only when the connection outlived the whole
        // wait.
        assertTrue("still connected", waitForDisconnect() < WAIT_MS);
    }

    @Test
    public void idleConnectionIsCutAfterOnePulse() throws Exception {
        agent = new AgentFixture(false);
        // With a 1500 ms pulse and no further traffic, the agent should cut the link after about
        // one pulse. The lower bound of 1000 ms leaves room for time already spent inside connect.
        agent.set("_private", "Pulse", StorageValue.ofInt(1500));
        agent.connect();
        long connectedFor = waitForDisconnect();
        assertTrue("cut after " + connectedFor, connectedFor >= 1000 && connectedFor < WAIT_MS);
    }

    private long waitForDisconnect() throws InterruptedException {
        long start = System.currentTimeMillis();
        // Polls every 50 ms. The elapsed time it returns is at least WAIT_MS when the agent stayed
        // connected throughout.
        while (agent.server.isAgentConnected() && System.currentTimeMillis() - start < WAIT_MS) {
            Thread.sleep(50);
        }
        return System.currentTimeMillis() - start;
    }

    @Test
    public void backupServersAreTriedAfterThePrimaryOnes() throws Exception {
        agent = new AgentFixture(false);
        // Binding a ServerSocket and closing it again gives a loopback port with nothing
        // listening, so the primary server refuses the connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            agent.set("Connection", "DeploySvr1", StorageValue.ofString("127.0.0.1:" + closed.getLocalPort()));
        }
        // connect succeeding with the only live server in ConnBak shows that the agent moved on to
        // the backup list after the refused primary.
        agent.set("ConnBak", "DeploySvr1", StorageValue.ofString("127.0.0.1:" + agent.server.getPort()));
        agent.connect();
    }

    @Test
    public void notificationsWhileOfflineAreStoredAndSentOnConnect() throws Exception {
        agent = new AgentFixture(false);
        // Sent before the service starts, while there is no connection, so the notification has to
        // be stored and sent after connecting.
        agent.injector.getInstance(MessageBus.class).sendMessage(DsMessage.create("offline note", SecurityEventType.CUSTOM_MESSAGE));
        agent.startService();
        NotifyMessage note;
        // Other notifications may arrive first, so NotifyMessages are taken until the text
        // matches. A null from a timed-out take ends the loop and fails the assertion below.
        do {
            note = (NotifyMessage) agent.server.take(NotifyMessage.TYPE, WAIT_MS);
        } while (note != null && !"offline note".equals(note.getText()));
        assertNotNull("stored notification not sent", note);
    }
}
