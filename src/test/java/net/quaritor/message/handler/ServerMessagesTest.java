/*
 * Drives the agent through a fake server connection: each test sends one kind of server message
 * through agent.server, then waits through take for the agent's answer of the matching type, or
 * checks the effect on files, settings or the bus. setUp builds and connects a fresh AgentFixture
 * for every test and tearDown closes it, so no session or connection carries over into the next
 * test. Files pushed or created by the tests go under the transfer folder of the app's files
 * directory. The last test works on PocketCommMessage serialization alone and sends nothing over
 * the connection.
 */
package net.quaritor.message.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.quaritor.comm.AgentFixture;
import net.quaritor.comm.GenericMessage;
import net.quaritor.comm.RequestMessage;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.CommMessage;
import net.quaritor.message.ConnectionEvent;
import net.quaritor.message.FileBlockMessage;
import net.quaritor.message.FileInfoMessage;
import net.quaritor.message.FileOperationFlag;
import net.quaritor.message.Message2;
import net.quaritor.message.ProviderCommMessage;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.datacollection.CollectionStore;
import net.quaritor.mobicontrol.datacollection.CollectionType;
import net.quaritor.mobicontrol.datacollection.item.CollectedItem;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.DateUtils;
import net.quaritor.pocketcomm.PocketCommMessage;
import net.quaritor.pocketcomm.PocketCommOpcodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server messages of each type reach their handler through the running connection and are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest {
    /**
     * Upper bound for every wait in this class, the same value the fixture itself waits with.
     */
    private static final long WAIT_MS = AgentFixture.WAIT_MS;
    /**
     * Payload for the file and packet tests; the same 12 bytes must come back after each round
     * trip.
     */
    private static final byte[] CONTENT = "file content".getBytes(StandardCharsets.UTF_8);

    private AgentFixture agent;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // A new fixture for every test, connected before the test body runs; every test that sends
        // relies on this connection being up.
        agent = new AgentFixture(false);
        agent.connect();
        // Folder under the app's files directory that holds what the tests push or create; the
        // tests only build paths in it.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "transfer");
    }

    @After
    public void tearDown() throws IOException {
        // Closing in @After rather than in each test means a failed assertion still closes the
        // connection before the next test.
        agent.close();
    }

    /**
     * Waits up to WAIT_MS for the server to receive a message of the given type; a null result
     * fails the test with that type in the text, so callers can cast the return without a null
     * check.
     */
    private CommMessage take(int type) throws InterruptedException {
        CommMessage message = agent.server.take(type, WAIT_MS);
        assertNotNull("no answer of type " + type, message);
        return message;
    }

    @Test
    public void echoComesBackAsReply() throws Exception {
        // A GenericMessage with no further content; the answer of the same type must come back
        // with its reply flag set.
        agent.server.send(new GenericMessage(null));
        assertTrue(take(GenericMessage.TYPE).isReplyPrepared());
    }

    @Test
    public void pushedFileIsSavedAndUploadedBackInBlocks() throws Exception {
        File target = new File(dir, "pushed.txt");
        // A one-block push: STATUS_LAST on this single block makes it the whole file.
        FileBlockMessage push = new FileBlockMessage(null, null);
        push.setFileName(target.getPath());
        push.setPayload(new WireBuffer(CONTENT));
        push.setBlockStatus(FileBlockMessage.STATUS_LAST);
        agent.server.send(push);
        // The push gets no answer to take, so the test polls every 50 ms until the file exists or
        // WAIT_MS has passed; readAllBytes then fails if the file never appeared.
        for (long end = System.currentTimeMillis() + WAIT_MS; !target.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));

        // FLAGS_UPLOAD with no payload turns the same message type into a request for the file;
        // the 12-byte file is expected back as one block marked STATUS_LAST.
        FileBlockMessage pull = new FileBlockMessage(null, null);
        pull.setFlags(FileBlockMessage.FLAGS_UPLOAD);
        pull.setFileName(target.getPath());
        agent.server.send(pull);
        FileBlockMessage block = (FileBlockMessage) take(FileBlockMessage.TYPE);
        assertEquals(FileBlockMessage.STATUS_LAST, block.getBlockStatus());
        assertArrayEquals(CONTENT, block.getPayload().toByteArray());
    }

    @Test
    public void pushedAgentBlocksMoveTheInstallersProgressAfterUpgradeInfo() throws Exception {
        // Allows installs from unknown sources in the secure settings before the enrollment
        // controller starts.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        agent.injector.getInstance(BaseEnrollmentActivityController.class).onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        List<net.quaritor.mobicontrol.policyhelpers.Message2> started = DeviceTestSupport.record(agent.injector, "net.quaritor.mobicontrol.installer.progress_bar_start");
        List<net.quaritor.mobicontrol.policyhelpers.Message2> progress = DeviceTestSupport.record(agent.injector, "net.quaritor.mobicontrol.enrollment.DOWNLOAD");
        // The script announces an upgrade of 3 blocks; the test waits for the progress bar start
        // before it pushes any block.
        agent.server.sendScript("__upgradeinfo 3");
        assertTrue("no progress bar", DeviceTestSupport.await(() -> !started.isEmpty()));

        File apk = new File(dir, "agent.apk");
        // Two full 8192-byte blocks and a 100-byte tail: 8192 + 8192 + 100 = 16484 bytes, the
        // length checked on the saved apk.
        int[] sizes = {8192, 8192, 100};
        for (int block = 0; block < sizes.length; block++) {
            FileBlockMessage push = new FileBlockMessage(null, null);
            push.setFileName(apk.getPath());
            push.setBlockIndex(block);
            // Only the last of the three blocks carries STATUS_LAST; the other two are sent with
            // status 0.
            push.setBlockStatus(block == sizes.length - 1 ? FileBlockMessage.STATUS_LAST : 0);
            push.setPayload(new WireBuffer(new byte[sizes[block]]));
            agent.server.send(push);
        }
        assertTrue("progress did not follow the blocks", DeviceTestSupport.await(() -> progress.size() == sizes.length));
        assertEquals(16484, apk.length());
        for (int block = 0; block < sizes.length; block++) {
            // The DOWNLOAD messages count blocks from 1, so block index 0 reports current_block 1,
            // and each message carries the total of 3 from __upgradeinfo.
            assertEquals(block + 1, progress.get(block).getExtras().getInt("current_block"));
            assertEquals(3, progress.get(block).getExtras().getInt("total_blocks"));
        }
    }

    @Test
    public void fileOperationsCreateAnswerAttributesAndDelete() throws Exception {
        File folder = new File(dir, "made");
        FileInfoMessage create = new FileInfoMessage(null, null);
        create.setPath(folder.getPath());
        // Creates the folder and, in the same message, asks for its file information, which the
        // answer carries back.
        create.addFlag(FileOperationFlag.FLAG_CREATE_FOLDER);
        create.addFlag(FileOperationFlag.FLAGS_GET_WFD);
        agent.server.send(create);
        assertTrue(((FileInfoMessage) take(FileInfoMessage.TYPE)).getFileInfo().isDirectory());

        FileInfoMessage delete = new FileInfoMessage(null, null);
        delete.setPath(folder.getPath());
        delete.addFlag(FileOperationFlag.FLAG_DELETE_FILE);
        agent.server.send(delete);
        // Taking the answer before checking the folder makes sure the delete has been handled.
        take(FileInfoMessage.TYPE);
        assertFalse(folder.exists());
    }

    @Test
    public void installerConfigurationIsAppliedAndAcknowledged() throws Exception {
        // A request whose parameters set DeviceName; the agent must acknowledge it and store the
        // name under Device/DeviceName.
        RequestMessage configuration = new RequestMessage(null);
        configuration.getParameters().putString("DeviceName", "renamed");
        agent.server.send(configuration);
        assertTrue(take(RequestMessage.TYPE).isReplyPrepared());
        assertEquals("renamed", agent.get("Device", "DeviceName"));
    }

    @Test
    public void deviceStatsRequestIsAnsweredWithTheCollectedRecords() throws Exception {
        long now = System.currentTimeMillis();
        agent.set("DataCollection", "Items", StorageValue.ofString("1"));
        // Item0 starts with -27, the id of the item saved below; S1's window runs from one minute
        // before now to a day (86400000 ms) after, both ends written as file times.
        agent.set("DataCollection", "Item0", StorageValue.ofString("-27,0,1,60"));
        agent.set("DataCollection", "S1", StorageValue.ofString(DateUtils.millisToFileTime(now - 60000) + ","
                + DateUtils.millisToFileTime(now + 86400000) + ",60"));
        // An integer value of 3 stored for item -27, which the stats answer must carry back.
        WireBuffer missedCalls = new WireBuffer();
        missedCalls.writeInt(3);
        agent.injector.getInstance(CollectionStore.class).saveItem(new CollectedItem(-27, 0, CollectionType.COLLECTION_TYPE_INT, missedCalls));

        // A Message2 carrying the device stats event id asks for the collected records.
        agent.server.send(new Message2(null, ConnectionEvent.TEM_DEVICE_STATS.getId()));
        // The answer starts with the event id and then holds the records as a nested byte array,
        // read here into a buffer of its own.
        WireBuffer stats = (WireBuffer) take(Message2.TYPE).getPayload();
        assertEquals(ConnectionEvent.TEM_DEVICE_STATS.getId(), stats.readInt());
        WireBuffer records = new WireBuffer(stats.readByteArray());
        // Skips a leading long, then expects the int 4, the item id -27, the int type id, the
        // collected status and the value 3, in this order.
        records.readLong();
        assertEquals(4, records.readInt());
        assertEquals(-27, records.readInt());
        assertEquals(CollectionType.COLLECTION_TYPE_INT.id(), records.readInt());
        assertEquals(CollectedItem.STATUS_COLLECTED, records.readInt());
        assertEquals(3, records.readInt());
    }

    @Test
    public void remoteControlSessionIsAcceptedAndItsFramesAnswered() throws Exception {
        // The first remote control request with a session id is accepted.
        ProviderCommMessage request = new ProviderCommMessage(null);
        request.setSessionId("session-1");
        agent.server.send(request);
        assertEquals(ProviderCommMessage.STATE_ACCEPTED, take(ProviderCommMessage.TYPE).getMessageState());

        // A CMD_1 frame on the accepted session must be answered with a frame of the same command;
        // the frame type is read from a fresh PocketCommMessage instance.
        agent.server.send(new PocketCommMessage(null, PocketCommOpcodes.CMD_1, true));
        PocketCommMessage answer = (PocketCommMessage) take(new PocketCommMessage(null).getType());
        assertEquals(PocketCommOpcodes.CMD_1, answer.getCommand());
    }

    @Test
    public void secondRemoteControlRequestIsBusyWhileASessionRuns() throws Exception {
        ProviderCommMessage request = new ProviderCommMessage(null);
        request.setSessionId("session-1");
        agent.server.send(request);
        assertEquals(ProviderCommMessage.STATE_ACCEPTED, take(ProviderCommMessage.TYPE).getMessageState());

        // A second session id while session-1 runs is answered busy instead of accepted.
        ProviderCommMessage second = new ProviderCommMessage(null);
        second.setSessionId("session-2");
        agent.server.send(second);
        assertEquals(ProviderCommMessage.STATE_BUSY, take(ProviderCommMessage.TYPE).getMessageState());
    }

    @Test
    public void remoteControlRequestWhoseOptionIsCutShortIsRefused() throws Exception {
        ProviderCommMessage request = new ProviderCommMessage(null);
        request.setSessionId("session-1");
        // The payload holds only the byte 1 and the int 100, with nothing after them; the test
        // expects the agent to drop its connection instead of taking the request as whole.
        request.getPayload().writeRawByte(1);
        request.getPayload().writeInt(100);
        agent.server.send(request);
        assertTrue("the request was taken as whole", DeviceTestSupport.await(() -> !agent.server.isAgentConnected()));
    }

    @Test
    public void aPocketCommPacketFollowedByAnotherIsRead() throws Exception {
        LogDispatcher logger = agent.injector.getInstance(LogDispatcher.class);
        // Two packets serialized back to back into one buffer, the first with CONTENT as its
        // payload and the second empty.
        WireBuffer buffer = new WireBuffer();
        PocketCommMessage first = new PocketCommMessage(logger, PocketCommOpcodes.CMD_1, true);
        first.getPayload().writeBytes(CONTENT, 0, CONTENT.length);
        assertTrue(first.serialize(buffer, 0, (byte) 0));
        assertTrue(new PocketCommMessage(logger, PocketCommOpcodes.CMD_1, true).serialize(buffer, 0, (byte) 0));

        // Reading from position 0 must stop at the end of the first packet: its payload equals
        // CONTENT alone, with nothing of the second packet.
        buffer.setPosition(0);
        PocketCommMessage read = new PocketCommMessage(logger);
        assertTrue(read.deserialize(buffer, (byte) 0));
        assertEquals(PocketCommOpcodes.CMD_1, read.getCommand());
        assertArrayEquals(CONTENT, read.getPayload().toByteArray());
    }
}
