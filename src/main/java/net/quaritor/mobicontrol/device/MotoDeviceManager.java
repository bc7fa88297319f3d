package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.sdcard.MountPoint;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;
import net.quaritor.mobicontrol.sdcard.VolumeState;
import net.quaritor.mobicontrol.util.FileUtils2;

import org.jetbrains.annotations.NotNull;

/**
 * Motorola implementation of the device specific functionality.
 */
public class MotoDeviceManager extends BaseDeviceManager {
    /*--------------
     * Internal SD card-related constants; Used to detect presence of SD card in the device.
     *-------------- */

    /**
     * SD card mount path.
     */
    private static final String mntSdcardPath = "/mnt/sdcard/";

    /**
     * SD card mount path under /storage.
     */
    private static final String storageSdcard0Path = "/storage/sdcard0/";

    // paths to SD cards
    private static final Set<String> sdcardPaths = new HashSet<String>(
            Arrays.asList(mntSdcardPath, storageSdcard0Path));


    /**
     * Mappings for top-level directories in the internal storage.
     * Each known mount path is mapped to /sdcard/.
     */
    private static final Map<String, String> sdcardPathMap;

    static {
        // used to replace storage paths with the "/sdcard/" equivalent
        sdcardPathMap = new HashMap<String, String>();
        // Every key ends in a separator and none is a prefix of another, so at most one entry can
        // match a path. HashMap iteration order therefore does not change the result.
        sdcardPathMap.put(mntSdcardPath, "/sdcard/");
        sdcardPathMap.put("/storage/sdcard/", "/sdcard/");
        sdcardPathMap.put(storageSdcard0Path, "/sdcard/");
    }

    private final StorageController sdcardManager;
    private final LogDispatcher logger;

    /**
     * Constructor.
     *
     * @param sdcardManager  SD card manager
     * @param eventJournal   device event journal, used for posting device events
     * @param context        application context, used to access ContentResolver
     * @param logger         LogDispatcher, to be used for logging warnings
     */
    @Inject
    public MotoDeviceManager(@NotNull final StorageController sdcardManager,
                             @NotNull final EventJournal eventJournal,
                             @NotNull final Context context,
                             @NotNull final LogDispatcher logger) {
        super(eventJournal, context);
        this.sdcardManager = sdcardManager;
        this.logger = logger;
    }

    /**
     * Returns true if the device has a mounted removable SD card.
     *
     * @return true if there is an removable SD card in the device, false otherwise
     */
    @Override
    public boolean isSupported() {
        try {
            // A null mount point, a StorageException or any runtime failure all report false.
            MountPoint mountPoint = sdcardManager.getPrimaryMountPoint();
            if (mountPoint != null) {
                return isSdcardMounted(mountPoint);
            }
        } catch (StorageException e) {
            logger.debugf("[MotoDeviceManager][isExternalStoragePresent] Failed checking for external SD card availability, err=%s", e);
        } catch (RuntimeException e) {
            logger.debugf("[MotoDeviceManager][isExternalStoragePresent] Failed checking for external SD card availability, err=%s", e);
        }
        return false;
    }

    /**
     * Normalize sdcard path.
     * @param source    local sdcard/primary sdcard path
     * @return          normalized sdcard path
     */
    public static String normalizeSdcardPath(final String source) {
        String result = source;
        // Only a path that begins with a key, trailing separator included, is rewritten. For
        // example, /storage/sdcard0/update.zip becomes /sdcard/update.zip, while a bare
        // /mnt/sdcard is returned unchanged. A null source throws.
        for (String key: sdcardPathMap.keySet()) {
            if (source.startsWith(key)) {
                result = sdcardPathMap.get(key) + source.substring(key.length());
                break;
            }
        }
        return result;
    }

    /**
     * Checks if the SD card is mounted.
     *
     * @param sdCard The sd card mount point.
     *
     * @return True if the sd card is mounted, false otherwise.
     *
     * @throws StorageException if the sd card state fails to resolve.
     */
    private static boolean isSdcardMounted(final MountPoint sdCard) throws StorageException {
        // The trailing separator is added so that /mnt/sdcard and /mnt/sdcard/ both match.
        // /storage/sdcard/ is mapped for normalizing but is not in this set, so a card mounted
        // there reports false.
        return sdcardPaths.contains(FileUtils2.ensureTrailingSeparator(sdCard.getLocation().getPath()))
                && sdCard.isRemovable() && VolumeState.SD_CARD_MOUNTED == sdCard.getState();
    }
}
