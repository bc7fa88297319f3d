/*
 * Installs a hand-written IMountService under the name mount before the agent injector is built,
 * so the StorageController it supplies talks only to that service. DeviceMountService keeps one
 * state string per path and reports each change to the listener the controller registered, and
 * that is how changes reach StorageListener. The first test walks the SD card through mounting,
 * USB sharing, formatting and unmounting. The second writes states straight into the map to check
 * how the controller reads results and states.
 */
package net.quaritor.mobicontrol.sdcard;

import android.os.Environment;
import android.os.storage.IMountService;
import android.os.storage.IMountServiceListener;
import android.os.storage.StorageVolume;

import com.google.inject.Injector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.sdcard.mount.MountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * External storage control through the platform's mount service, with the StorageController the
 * agent's injector gives: mounting, unmounting, formatting and USB sharing of the SD card.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageControllerTest {

    /** The device's mount service: one SD card, whose state follows the calls. */
    public static class DeviceMountService extends IMountService.Stub {
        /**
         * State per volume path; a path with no entry reads as unmounted.
         */
        final Map<String, String> states = new HashMap<String, String>();
        /**
         * Paths whose format request formatVolume accepted.
         */
        final List<String> formatted = new ArrayList<String>();
        IMountServiceListener listener;
        boolean shared;

        /**
         * Reads the old state before storing the new one so the listener gets both. It needs
         * registerListener to have been called first.
         */
        private void change(final String path, final String state) {
            final String old = getVolumeState(path);
            states.put(path, state);
            listener.onStorageStateChanged(path, old, state);
        }

        @Override public String getVolumeState(final String path) {
            return states.containsKey(path) ? states.get(path) : Environment.MEDIA_UNMOUNTED;
        }
        @Override public boolean isUsbMassStorageConnected() { return true; }
        @Override public boolean isUsbMassStorageEnabled() { return shared; }
        /**
         * Switches every path that already has a state, to shared on enable and back to mounted on
         * disable. The loop walks a copy of the keys because change writes to the map.
         */
        @Override public void setUsbMassStorageEnabled(final boolean enable) {
            shared = enable;
            for (final String path : new ArrayList<String>(states.keySet())) {
                change(path, enable ? Environment.MEDIA_SHARED : Environment.MEDIA_MOUNTED);
            }
        }
        /**
         * A mounted volume is refused with -6, which the second test sees as
         * SD_CARD_RESULT_FAILED_MOUNTED; any other volume is recorded and accepted.
         */
        @Override public int formatVolume(final String path) {
            if (Environment.MEDIA_MOUNTED.equals(getVolumeState(path))) {
                return -6;
            }
            formatted.add(path);
            return 0;
        }
        @Override public int mountVolume(final String path) {
            change(path, Environment.MEDIA_MOUNTED);
            return 0;
        }
        /**
         * The force flag is ignored, and the three-argument form ends here too.
         */
        @Override public void unmountVolume(final String path, final boolean force) { change(path, Environment.MEDIA_UNMOUNTED); }
        @Override public void unmountVolume(final String path, final boolean force, final boolean removeEncryption) { unmountVolume(path, force); }
        @Override public int[] getStorageUsers(final String path) { return new int[0]; }
        @Override public StorageVolume[] getVolumeList() { return new StorageVolume[0]; }
        @Override public String[] getExternalVolumeList() { return new String[0]; }
        @Override public boolean isExternalStorageEmulated() { return false; }
        @Override public void registerListener(final IMountServiceListener listener) { this.listener = listener; }
    }

    private final DeviceMountService mountService = new DeviceMountService();
    private StorageController storage;
    private Injector injector;

    @Before
    public void setUp() {
        // Must come before agent() so the controller the injector builds finds this service.
        ShadowServiceManager.addBinderService("mount", IMountService.class, mountService);
        injector = agent();
        storage = injector.getInstance(StorageController.class);
    }

    @Test
    public void sdCardIsMountedSharedFormattedAndUnmounted() throws Exception {
        final MountPoint sdCard = storage.getPrimaryMountPoint();
        final List<VolumeState> changes = new ArrayList<VolumeState>();
        // Collects only the new states, in the order of change.
        storage.addListener(new StorageListener() {
            @Override
            public void onSdCardStateChanged(final MountPoint mountPoint, final VolumeState oldState, final VolumeState newState) {
                changes.add(newState);
            }
        });
        assertTrue(storage.hasRemovableVolume());
        // The card has no entry yet, so it reads as unmounted.
        assertEquals(VolumeState.SD_CARD_UNMOUNTED, sdCard.getState());

        storage.mountAll();
        assertEquals(VolumeState.SD_CARD_MOUNTED, sdCard.getState());
        assertTrue(storage.isMounted(sdCard.getLocation()));

        storage.enableUsbMassStorage();
        assertEquals(VolumeState.SD_CARD_USB_SHARED, sdCard.getState());
        assertTrue(storage.isUsbMassStorageEnabled());
        storage.disableUsbMassStorage();

        // Afterwards the card is mounted and one format is recorded. Since formatVolume refuses a
        // mounted card, MountManager must have unmounted it, formatted it and mounted it again.
        injector.getInstance(MountManager.class).format(sdCard.getLocation().getPath(), true, true);
        assertEquals(1, mountService.formatted.size());
        assertEquals(VolumeState.SD_CARD_MOUNTED, sdCard.getState());

        storage.unmountAll();
        assertEquals(VolumeState.SD_CARD_UNMOUNTED, sdCard.getState());
        // The first change came from mountAll, and the shared state shows that USB sharing was
        // reported through the listener.
        assertEquals(VolumeState.SD_CARD_MOUNTED, changes.get(0));
        assertTrue(changes.contains(VolumeState.SD_CARD_USB_SHARED));
    }

    @Test
    public void operationResultsAndStatesAreReadFromTheService() throws Exception {
        final File sdCard = storage.getPrimaryMountPoint().getLocation();
        storage.mountAll();
        // Formatting a mounted card returns the failure and records no format.
        assertEquals(OperationResult.SD_CARD_RESULT_FAILED_MOUNTED, storage.formatVolume(sdCard));
        // Written into the map directly, so no listener hears of this change.
        mountService.states.put(sdCard.getPath(), "bad_removal");
        // bad_removal reads as removed and counts as no media present.
        assertEquals(VolumeState.SD_CARD_REMOVED, storage.getVolumeState(sdCard));
        assertFalse(storage.hasPresentMedia());
        mountService.states.put(sdCard.getPath(), Environment.MEDIA_MOUNTED_READ_ONLY);
        // Read-only counts as mounted for getVolumeState; isMountedReadOnly tells the two apart.
        assertTrue(storage.isMountedReadOnly(sdCard));
        assertEquals(VolumeState.SD_CARD_MOUNTED, storage.getVolumeState(sdCard));
    }
}
