/*
 * Covers the device snapshot twice. First it covers the snapshot as it arrives in the device-info
 * message of a started agent. Then it covers the snapshot as AbstractSnapshotItem builds it from a
 * map of items. commit() collects each item into a ParameterMap, either every item or only the
 * partial ones while the session is disabled. save() and load() then carry that map through a
 * WireBuffer. The item() factory builds items that either write one string or fail.
 */
package net.quaritor.mobicontrol.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.quaritor.comm.AgentFixture;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.deployment.StandInServer;
import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device snapshot the agent sends with its device info.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTest {

    /**
     * Builds an item that writes key=value. A null value makes add() throw SnapshotItemException
     * instead. The partial flag decides whether the item is collected when only the partial items
     * are taken.
     */
    private static SnapshotItem item(final String key, final String value, final boolean partial) {
        return new SnapshotItem() {
            @Override
            public void add(final ParameterMap snapshot) throws SnapshotItemException {
                if (value == null) {
                    throw new SnapshotItemException("not available");
                }
                snapshot.putString(key, value);
            }

            @Override
            public boolean isNeededForPartialSnapshot() {
                return partial;
            }
        };
    }

    @Test
    public void deviceInfoCarriesTheSnapshotOfTheBoundItems() throws Exception {
        final AgentFixture agent = new AgentFixture(false);
        try {
            agent.startService();
            // Waits up to AgentFixture.WAIT_MS for the first device-info message that
            // StandInServer received. The message is null if none came.
            final CommMessage deviceInfo = agent.server.take(StandInServer.DEVICE_INFO, AgentFixture.WAIT_MS);
            assertNotNull("no device info", deviceInfo);
            final WireBuffer body = (WireBuffer) deviceInfo.getPayload();
            // The payload is rewound before reading, because the snapshot string is the first
            // field of the body.
            body.setPosition(0);
            final ParameterMap snapshot = new ParameterMap(body.readString());
            // An unsigned build: OS type 800 and method 95 (a release-signed one has 600 and 85).
            assertEquals(800, (int) snapshot.getInteger("OSType"));
            assertTrue(snapshot.getStringValue("Info"), snapshot.getStringValue("Info").contains("Method:95|"));
            assertEquals(-200, (int) snapshot.getInteger("RSSI"));
            assertEquals(" ", snapshot.getStringValue("SSID"));
            assertEquals(android.os.Build.VERSION.RELEASE, snapshot.getStringValue("OSVersion"));
            // After the serialized snapshot, the body's next int is 0.
            assertEquals(0, body.readInt());
        } finally {
            agent.close();
        }
    }

    @Test
    public void commitTakesEveryItemOrOnlyThePartialOnesAndTheMapCrossesTheWire() throws Exception {
        // A LinkedHashMap keeps the items in insertion order: ID, SSID, then Carrier.
        final Map<String, SnapshotItem> items = new LinkedHashMap<>();
        items.put("ID", item("ID", "dev-1", true));
        items.put("SSID", item("SSID", "office", false));
        // A null value makes this item fail, so the test can check that one failing item does not
        // stop the commit.
        items.put("Carrier", item("Carrier", null, true));
        // MemoryInfo is a dynamic proxy. Each method that returns long gives 0L, and every other
        // method gives null.
        final MemoryInfo memory = (MemoryInfo) java.lang.reflect.Proxy.newProxyInstance(MemoryInfo.class.getClassLoader(),
                new Class<?>[]{MemoryInfo.class}, (proxy, method, args) -> method.getReturnType() == long.class ? 0L : null);
        final AbstractSnapshotItem session = new EmptyPackagesSnapshotItem(items, new LogDispatcher(Collections.emptyList()), memory);

        session.commit();
        assertEquals("dev-1", session.getSnapshot().getStringValue("ID"));
        assertEquals("office", session.getSnapshot().getStringValue("SSID"));
        // The failed Carrier item is left out, and the items around it are still committed.
        assertFalse(session.getSnapshot().getEntries().containsKey("Carrier"));

        // Disabled, the session collects only the items marked partial. So SSID, marked false, is
        // gone after the next commit, while ID stays.
        session.setEnabled(false);
        session.commit();
        assertNull(session.getSnapshot().get("SSID"));

        // The session is saved, the buffer is rewound, and a second session with the same items
        // loads it. Both maps must then serialize to the same string.
        final WireBuffer wire = new WireBuffer();
        session.save(wire);
        wire.setPosition(0);
        final AbstractSnapshotItem received = new EmptyPackagesSnapshotItem(items, new LogDispatcher(Collections.emptyList()), memory);
        received.load(wire);
        assertEquals(session.getSnapshot().serialize(), received.getSnapshot().serialize());
        // After load, the next int on the buffer reads 0, as in the device-info body above.
        assertEquals(0, wire.readInt());
    }
}
