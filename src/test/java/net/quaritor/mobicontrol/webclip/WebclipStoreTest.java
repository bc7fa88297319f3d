/*
 * Checks WebclipStore against settings written through the agent's injector. One configured
 * webclip is read back with its icon path expanded; saved state then survives an unreadable extra
 * entry, and clearState empties it.
 */
package net.quaritor.mobicontrol.webclip;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Injector;

import net.quaritor.mobicontrol.storage2.Environment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The webclip store: the configured list with its icon paths resolved, and the saved state, which
 * skips entries it cannot read.
 */
@RunWith(RobolectricTestRunner.class)
public class WebclipStoreTest {

    @Test
    public void webclipsAndTheirStateReadBack() {
        final Injector injector = agent();
        final WebclipStore store = injector.getInstance(WebclipStore.class);
        set(injector, "Webclips.Count", "1");
        set(injector, "Webclips.Name0", "Portal");
        set(injector, "Webclips.Url0", "http://portal.example");
        set(injector, "Webclips.Icon0", "%kioskdata%portal.png");
        // The %kioskdata% prefix of the icon setting is replaced by Environment2's kiosk path,
        // which the expected Webclip builds by plain concatenation.
        final Webclip portal = new Webclip("Portal", "http://portal.example",
                injector.getInstance(Environment2.class).getKioskPath() + "portal.png");
        assertEquals(ImmutableSet.of(portal), ImmutableSet.copyOf(store.getWebclips()));

        store.saveState(ImmutableSet.of(portal, new Webclip("Mail", "http://mail.example", "")));
        set(injector, "Webclips_State.id9", "not a webclip");
        // The extra state key whose value is not a webclip is skipped, so the count stays at the
        // two entries saved.
        assertEquals(2, store.getWebclipState().size());
        store.clearState();
        assertEquals(0, store.getWebclipState().size());
    }
}
