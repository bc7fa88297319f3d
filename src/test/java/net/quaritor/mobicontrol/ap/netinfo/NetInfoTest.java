/*
 * Runs the network interface commands through the agent's script engine and reads what they post
 * to the bus under the event log action, the path their reports take to the server.
 */
package net.quaritor.mobicontrol.ap.netinfo;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Injector;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.DefaultNetworkInfo;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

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
        // Records each event log message posted from here on.
        final List<Message2> server = record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");
        // ipaddr posts one report; ifconfig for an unknown interface fails yet still posts one
        // more, bringing the count to 2.
        assertEquals(CommandStatus.OK, run(agent, "ipaddr"));
        assertEquals(1, server.size());
        assertEquals(CommandStatus.FAILED, run(agent, "ifconfig nosuch0"));
        assertEquals(2, server.size());
    }

    @Test
    public void anInterfacesAddressesAreSeparated() throws Exception {
        final Injector agent = agent();
        final List<Message2> server = record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");
        final Context context = agent.getInstance(Context.class);
        final LogDispatcher logger = agent.getInstance(LogDispatcher.class);
        // Network info with a fixed map: one interface with an IPv4 and an IPv6 address.
        final DefaultNetworkInfo twoAddresses = new DefaultNetworkInfo(context, logger) {
            @Override
            public Map<String, Collection<String>> getInterfaceAddressMap() {
                return ImmutableMap.of("wlan0", Arrays.asList("10.0.0.2", "fe80::1"));
            }
        };
        // Built by hand so the command reads the stub above instead of the injector's network
        // info.
        new ShowIpAddressCommand(twoAddresses, agent.getInstance(MessageBus.class), context, logger).execute(new String[0]);

        final DsMessage sent = server.get(0).getExtras().getParcelable(DsMessage.MESSAGE_KEY);
        assertEquals("wlan0{10.0.0.2,fe80::1}", ReflectionHelpers.getField(sent, "payload"));
    }
}
