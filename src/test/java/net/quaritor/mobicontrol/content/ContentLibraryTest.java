/*
 * Drives the agent's content library end to end under Robolectric. A fake server in AgentFixture
 * sends document announcements built by news and file blocks built by block, and each test checks
 * the results in ContentStorage, ContentLibraryHelper, the library list screen or the filter
 * settings screen. setUp builds a new fixture for every test and registers StatFs figures for the
 * content directory, and tearDown closes the fixture. Tests that need server traffic call
 * agent.connect() first; the storage-only tests write items straight into ContentStorage through
 * news(...).getParameters().
 */
package net.quaritor.mobicontrol.content;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Supplier;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.quaritor.comm.AgentFixture;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.CommMessage;
import net.quaritor.message.FileBlockMessage;
import net.quaritor.message.StatusCommMessage;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.ui.Main;
import net.quaritor.mobicontrol.ui.PlatformTabHost;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibraryAdapter;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibraryFragment;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibraryHelper;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibrarySettingFragment;
import net.quaritor.mobicontrol.ui.menu.ListMenu;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Documents the server pushes: listed, downloaded while connected, opened, sorted, filtered, wiped.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLibraryTest {
    /**
     * One dispatcher built over an empty list, shared by every message these helpers construct.
     */
    private static final LogDispatcher LOG = new LogDispatcher(Collections.emptyList());

    private AgentFixture agent;
    /**
     * Taken from the fixture's own injector, so it is the same storage the agent writes pushed
     * items into.
     */
    private ContentStorage storage;

    @Before
    public void setUp() throws IOException {
        // A fresh fixture per test, closed in tearDown, so storage and server state never carry
        // over between tests.
        agent = new AgentFixture(false);
        storage = agent.injector.getInstance(ContentStorage.class);
        // Registers 1000 total, free and available blocks for the content-management path so
        // StatFs queries on it return these figures; passing the path through File gives it the
        // normalised form File produces.
        ShadowStatFs.registerStats(new File(agent.injector.getInstance(Environment2.class).getContentMgmtPath()).getPath(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() throws IOException {
        agent.close();
    }

    @Test
    public void pushedDocumentIsListedDownloadedOpenedAndWiped() throws Exception {
        // The connection comes first; downloadNeedsAConnection... below shows a download is
        // refused while disconnected.
        agent.connect();
        // With on_demand "0" the agent is expected to ask for the file by itself, which the next
        // line waits for; the other tests use "1" and await no request.
        agent.server.send(news(7, 1, "/Docs", "Manual", 10000, "0"));
        // Waits at most WAIT_MS for the agent's StatusCommMessage; take returns null on timeout,
        // which the next assertion reports.
        final CommMessage request = agent.server.take(StatusCommMessage.TYPE, AgentFixture.WAIT_MS);
        assertNotNull("the agent asked for no document", request);
        // The request's payload is one string that parses as a ParameterMap, and its file_id must
        // name the announced file.
        assertEquals("7", new ParameterMap(((WireBuffer) request.getPayload()).readString()).getStringValue("file_id"));
        // The virtual path "/Docs" becomes a folder item, the first entry of the root folder (id
        // 0), and the document sits inside it.
        final ContentItem folder = storage.getItemsInFolder(0).get(0);
        assertTrue(folder.isFolder());
        assertEquals("Manual", storage.getItemsInFolder(folder.getId()).get(0).getTitle());

        // Two blocks, index 0 and 1, carry 8192 + 1808 = 10000 bytes, the announced file_size;
        // only the second carries STATUS_LAST.
        agent.server.send(block(7, 1, 0, 0, new byte[8192]));
        agent.server.send(block(7, 1, 1, FileBlockMessage.STATUS_LAST, new byte[1808]));
        // Blocks are handled off the test thread, so the flag is polled rather than read once.
        assertTrue("not downloaded", DeviceTestSupport.await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return storage.findItem(7, 1).isDownloaded();
            }
        }));
        final ContentItem item = storage.findItem(7, 1);
        assertEquals(10000, item.getFile().length());

        agent.injector.getInstance(ContentLibraryHelper.class).openFile(item);
        final Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(item.getFile().getPath(), view.getData().getPath());
        // Opening the document leaves no item counted as new.
        assertEquals(0, storage.getNewItemCount());

        // The agent-wide wipe message empties the library and also deletes the downloaded file
        // from disk.
        agent.injector.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        assertEquals(0, storage.getTotalCount());
        assertFalse(item.getFile().exists());
    }

    /**
     * Needs the PlatformTabHost shadows so the Main activity's tab host can be built under
     * Robolectric.
     */
    @Test
    @Config(shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
    public void contentLibraryScreenListsPushedDocumentsWithTheirSizes() throws Exception {
        agent.connect();
        agent.server.send(news(4, 1, "/", "Manual", 1536, "1"));
        // 3 << 20 is 3145728 bytes, shown as "3 MB"; 1536 bytes is shown as "1 KB".
        agent.server.send(news(5, 1, "/", "Report", 3 << 20, "1"));
        // Both items are on demand, so the test only waits for them to be stored, not downloaded.
        assertTrue("not listed", DeviceTestSupport.await(() -> storage.getTotalCount() == 2));

        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((ListMenu) main.findViewById(Id.menu)).performItemClick(null, 1, 1);
        // Runs the posted fragment transaction so the fragment and its list exist before they are
        // looked up.
        ShadowLooper.idleMainLooper();
        final ContentLibraryFragment library = (ContentLibraryFragment) main.getSupportFragmentManager().findFragmentById(Id.contentFragment);
        final ListView list = library.getListView();
        final ListAdapter rows = library.getListAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Manual · 1 KB", row(rows, 0, list));
        assertEquals("Report · 3 MB", row(rows, 1, list));

        // Saved straight into storage, bypassing the server; the adapter is not refreshed on its
        // own, hence the explicit updateAdapter with a fresh root listing.
        storage.saveItem(news(6, 1, "/", "Agenda", 2048, "1").getParameters());
        ((ContentLibraryAdapter) rows).updateAdapter(storage.getItemsInFolder(0));
        assertEquals(3, rows.getCount());
        // The new item "Agenda" is expected ahead of "Manual" and "Report" at row 0.
        assertEquals("Agenda · 2 KB", row(rows, 0, list));
    }

    /**
     * A file row's name and size (its date left out).
     */
    private static String row(final ListAdapter rows, final int position, final ListView list) {
        // A null convertView makes the adapter create a new row view for the position.
        final View row = rows.getView(position, null, list);
        // The greedy ".* ·" cuts everything before the last " ·", so a description "D · 1 KB"
        // becomes " · 1 KB" and the result reads "Manual · 1 KB"; a description without " ·" is
        // left whole.
        return ((TextView) row.findViewById(Id.cm_file_name)).getText()
                + ((TextView) row.findViewById(Id.cm_file_description)).getText().toString().replaceFirst(".* ·", " ·");
    }

    @Test
    public void downloadNeedsAConnectionAndADocumentTheLibraryStillHas() throws Exception {
        // An on-demand item stored while the agent is still disconnected.
        final ContentItem item = storage.saveItem(news(3, 1, "", "Offline", 10, "1").getParameters());
        final ContentLibraryHelper helper = agent.injector.getInstance(ContentLibraryHelper.class);
        // No connection yet, so the download is refused and nothing reaches the download queue.
        assertFalse(helper.startDownload(item));
        assertEquals(0, agent.injector.getInstance(ContentDownloadManager.class).getQueuedCount());

        agent.connect();
        // Connected now, but the wipe removes the item from the library, so the stale ContentItem
        // can be neither downloaded nor opened.
        storage.wipe();
        assertFalse(helper.startDownload(item));
        helper.openFile(item);
        // Opening an item that is not in the library starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void versionsFoldersFiltersSortAndSearch() throws Exception {
        // File 1 gets versions 1 and 2 under /A/B; file 2 has one version under /A.
        storage.saveItem(news(1, 1, "/A/B", "Beta", 30, "1").getParameters());
        storage.saveItem(news(1, 2, "/A/B", "Beta", 50, "1").getParameters());
        storage.saveItem(news(2, 1, "/A", "alpha", 20, "1").getParameters());
        // The root holds only the folder for "/A"; "/A/B" is nested inside it rather than listed
        // at the root.
        final ContentItem a = storage.getItemsInFolder(0).get(0);
        assertEquals("/A", a.getPath());
        // Inside /A the folder B is listed before the file alpha.
        assertEquals(Arrays.asList(true, false), folderFlags(storage.getItemsInFolder(a.getId())));
        assertEquals(2, storage.countFilesInFolder("/A"));
        // Versions come back newest first.
        assertEquals(Arrays.asList(2, 1), versionNumbers(storage.getVersions(1)));
        // Three records were saved but the total is 2, so the two versions of file 1 count once.
        assertEquals(2, storage.getTotalCount());

        storage.setSortOrder(ContentStorage.SortOrder.SIZE.getID());
        // Beta (30 or 50 bytes) before alpha (20 bytes) means size sorting puts the largest first.
        assertEquals("Beta", storage.searchItems("").get(0).getTitle());
        storage.setSortOrder(ContentStorage.SortOrder.NAME.getID());
        // "alpha" precedes "Beta" although 'a' (97) follows 'B' (66) in character order, so name
        // sorting ignores case.
        assertEquals("alpha", storage.searchItems("").get(0).getTitle());
        // "ET" finds "Beta" despite the case difference, and its two versions give a single
        // result.
        assertEquals(1, storage.searchItems("ET").size());

        storage.setRead(storage.findItem(2, 1).getId(), true);
        // With alpha marked read, the "new" filter leaves only Beta.
        storage.setFilterFlags(ContentStorage.FILTER_NEW);
        assertEquals(1, storage.getFilteredCount());
        storage.setFilterFlags(0);
        storage.setActiveFilters(Collections.singleton("HR"));
        // With the flags cleared and the active filter set to {"HR"}, both files are still
        // counted.
        assertEquals(2, storage.getFilteredCount());

        // Keeps one version of file 1.
        storage.deleteOldVersions(1);
        assertEquals(1, storage.getVersions(1).size());
    }

    /**
     * Reads only the first two entries and throws if the list holds fewer.
     */
    private static List<Boolean> folderFlags(final List<ContentItem> items) {
        return Arrays.asList(items.get(0).isFolder(), items.get(1).isFolder());
    }

    private static List<Integer> versionNumbers(final List<ContentItem> items) {
        return Arrays.asList(items.get(0).getVersion(), items.get(1).getVersion());
    }

    /**
     * Builds the announcement a server sends for a document; tests either send it or hand its
     * parameters to saveItem directly. The source file name is the lower-cased title plus ".pdf",
     * e.g. "Manual" gives "manual.pdf".
     */
    private static StatusCommMessage news(final int fileId, final int version, final String path, final String title, final long size,
                                          final String onDemand) {
        final StatusCommMessage news = new StatusCommMessage(LOG);
        final ParameterMap parameters = news.getParameters();
        parameters.putInt("file_id", fileId);
        parameters.putInt("file_version", version);
        parameters.putString("virtual_path", path);
        parameters.putString("friendly_name", title);
        parameters.putString("source_file", title.toLowerCase() + ".pdf");
        parameters.putLong("file_size", size);
        // Passed as the string the announcement carries, "0" or "1".
        parameters.putString("on_demand", onDemand);
        return news;
    }

    /**
     * A block of a content file as the server sends it (FileBlockMessage's body).
     */
    private static CommMessage block(final int fileId, final int version, final int index, final int status, final byte[] data) {
        // A CommMessage whose payload is written field by field as a file-block body: flag, a zero
        // int, file id, version, block index, status, an empty string, then the data with its
        // length; the agent parses the body by position, so the order matters.
        return new CommMessage(LOG, FileBlockMessage.TYPE) {
            @Override
            protected void writePayload(final WireBuffer out) throws IOException {
                out.writeInt(FileBlockMessage.FLAG_DOWNLOAD);
                out.writeInt(0);
                out.writeInt(fileId);
                out.writeInt(version);
                out.writeInt(index);
                out.writeInt(status);
                out.writeString("");
                out.writeSizedBytes(data);
            }
        };
    }

    /**
     * Uses the same PlatformTabHost shadows as the list-screen test so Main can be built.
     */
    @Test
    @Config(shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
    public void aFilterTheUserChecksIsSaved() throws Exception {
        // Starts with no filter flags set, so any checked filter afterwards comes from the click.
        storage.setFilterFlags(0);
        // The controller is kept so the activity's lifecycle can be driven at the end.
        final org.robolectric.android.controller.ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Swaps the settings fragment into the content container; the looper is idled next so the
        // commit takes effect before views are searched.
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(Id.contentFragment, new ContentLibrarySettingFragment()).commit();
        ShadowLooper.idleMainLooper();
        final ListView filters = (ListView) controller.get().findViewById(Id.cm_filter_list);
        filters.performItemClick(null, 0, 0);
        assertTrue(filters.isItemChecked(0));
        // The stored flags are checked only after pause and stop, and are expected to hold 1 after
        // the first filter is checked.
        controller.pause().stop();
        assertEquals(1, storage.getFilterFlags());
    }
}
