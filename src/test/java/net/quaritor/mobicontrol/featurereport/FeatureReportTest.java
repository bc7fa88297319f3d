/*
 * Drives the feature report service and its DAO against an agent connected to a test server, and
 * reads each status report the server takes off the wire. runWithReport runs a feature action and
 * reports SUCCESS or FAILURE depending on whether the action throws. The DAO row for a report
 * disappears once the server's reply has been handled, so each step awaits an empty table. Each
 * test creates the agent field and tearDown closes it.
 */
package net.quaritor.mobicontrol.featurereport;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import net.quaritor.comm.AgentFixture;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.CommMessage;
import net.quaritor.message.FeatureStatusMessage;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feature status reports: a feature applied with reporting leaves a row in feature_reports that is
 * sent to the server, deleted once the server acknowledges it, and dropped by an agent wipe.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureReportTest {
    /**
     * Assigned at the start of each test so that tearDown closes the agent the test used.
     */
    private AgentFixture agent;

    @After
    public void tearDown() throws IOException {
        agent.close();
    }

    @Test
    public void reportsAreSentUntilTheServerAcknowledgesThem() throws Exception {
        agent = new AgentFixture(false);
        agent.connect();
        final FeatureReportService service = agent.injector.getInstance(FeatureReportService.class);
        final FeatureReportDao reports = agent.injector.getInstance(FeatureReportDao.class);

        // The stand-in server answers each status report with an accepting reply.
        service.runWithReport(PayloadType.VPN, () -> { });
        // A body that returns normally is reported with the SUCCESS code.
        assertEquals(ReportResult.SUCCESS.getCode(), reportedStatus());
        // Awaited because the row is deleted only when the server's reply is processed, which
        // happens after the report is sent.
        assertTrue(await(() -> reports.queryAll().isEmpty()));

        service.runWithReport(PayloadType.APN, () -> {
            // The FeatureException makes the report carry the FAILURE code, and it does not escape
            // runWithReport, since the test goes on.
            throw new FeatureException("apn", "not applied");
        });
        assertEquals(ReportResult.FAILURE.getCode(), reportedStatus());
        assertTrue(await(() -> reports.queryAll().isEmpty()));

        // Creates a pending row directly, with no report sent, so only the wipe can remove it.
        reports.obtainReportId(PayloadType.WiFi, "office", null);
        // As the service posts it: every receiver gets the wipe, a failing one (a feature whose
        // licence is refused) is only logged.
        agent.injector.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        // Not awaited: once sendMessageSilently returns, the wipe has already run and the row is
        // gone.
        assertTrue(reports.queryAll().isEmpty());
    }

    @Test
    public void featureControlReportsItsApplyAndItsWipe() throws Exception {
        agent = new AgentFixture(false);
        agent.connect();
        // The device services that every apply looks up.
        DeviceTestSupport.agent();
        final FeatureReportDao reports = agent.injector.getInstance(FeatureReportDao.class);
        for (final String script : new String[]{"apply featurecontrol", "apply featurecontrol wipe"}) {
            // Each script starts from an empty table, so a report from the previous script that
            // was never acknowledged fails this wait.
            assertTrue(await(() -> reports.queryAll().isEmpty()));
            assertEquals(CommandStatus.OK, run(agent.injector, script));
            // The apply and the wipe each produce one report, and the reports are read in
            // sequence.
            assertEquals(ReportResult.SUCCESS.getCode(), reportedStatus());
        }
    }

    /**
     * The status of the next report that the server receives from this device.
     */
    private int reportedStatus() throws Exception {
        // A null here means that no report of this type arrived within WAIT_MS.
        final CommMessage report = agent.server.take(FeatureStatusMessage.TYPE, AgentFixture.WAIT_MS);
        assertNotNull("no status report", report);
        final WireBuffer body = (WireBuffer) report.getPayload();
        // The body is read in the order it was written: the device id string first, then the
        // status code. Skipping the string would read the wrong field.
        assertEquals("device-1", body.readString());
        return body.readInt();
    }
}
