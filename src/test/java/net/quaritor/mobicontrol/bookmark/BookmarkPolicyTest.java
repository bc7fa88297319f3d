/*
 * Starts the agent for a device model with a MiscPolicy and configures two WebBookmark entries,
 * the second without a Uri. It applies them, then waits until the WebBookmark_State section
 * records one added bookmark. It then posts the agent-wipe message and waits until both sections
 * are empty, and checks that deleting the bookmark through MiscPolicy afterwards returns false.
 */
package net.quaritor.mobicontrol.bookmark;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.enterprise.MiscPolicy;
import android.net.Uri;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "apply WebBookmark" adds the WebBookmark entries through MiscPolicy and records what was added;
 * an agent wipe removes them again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkPolicyTest {

    @Test
    public void appliedBookmarksAreRecordedAndWipedAgain() throws Exception {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        final SettingsStorage settings = injector.getInstance(SettingsStorage.class);
        set(injector, "WebBookmark.Count", "2");
        set(injector, "WebBookmark.Uri0", "http://intranet.example");
        set(injector, "WebBookmark.Title0", "Intranet");
        // No Uri for the second entry: it is skipped.
        set(injector, "WebBookmark.Title1", "Nowhere");

        assertEquals(CommandStatus.OK, run(injector, "apply WebBookmark"));
        // A state Count of 1 shows only the entry with a Uri was recorded; the value is polled
        // because it is not there when apply returns.
        assertTrue(await(() -> settings.getValue(StorageKey.create("WebBookmark_State", "Count")).getInteger().or(0) == 1));

        // Posted as the service posts it; the unlicensed shield's wipe failure is only logged.
        injector.getInstance(MessageBus.class).postMessage(Message2.create("net.quaritor.mobicontrol.agentWipe"));
        // The wipe empties both the configured entries and the recorded state.
        assertTrue(await(() -> settings.getSection("WebBookmark").size() == 0 && settings.getSection("WebBookmark_State").size() == 0));
        // Deleting the same bookmark again returns false after the wipe.
        assertFalse(injector.getInstance(MiscPolicy.class).deleteWebBookmark(Uri.parse("http://intranet.example"), "Intranet"));
    }
}
