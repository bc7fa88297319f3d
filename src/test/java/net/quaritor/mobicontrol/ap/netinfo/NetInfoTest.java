/*
 * Runs the two network commands on an agent and counts the event-log messages on the bus. Each
 * command sends one message, whether it succeeds or fails.
 */
package net.quaritor.mobicontrol.ap.netinfo;

import com.google.inject.Injector;

import java.util.List;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;

/**
 * ifconfig and ipaddr report the device's network interfaces to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetInfoTest {

    @Test
    public void interfaceReportsGoToTheServer() {
        final Injector agent = agent();
        final List<Message2> server = record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");
        assertEquals(CommandStatus.OK, run(agent, "ipaddr"));
        assertEquals(1, server.size());
        // An unknown interface name makes ifconfig fail, yet it still sends a report, raising the
        // count from 1 to 2.
        assertEquals(CommandStatus.FAILED, run(agent, "ifconfig nosuch0"));
        assertEquals(2, server.size());
    }
}
