/*
 * Overrides the storage-controller factory to choose an implementation by the running API level.
 * The injected StorageController then matches what that platform's mount service offers. The
 * module shares the name "sdcard" with its base class and carries a version requirement of
 * HONEYCOMB_MR1.
 */
package net.quaritor.mobicontrol.sdcard.modules;

import android.app.ActivityManager;
import android.os.Build;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.sdcard.DelegatingStorageManager;
import net.quaritor.mobicontrol.sdcard.ForceUnmountStorageManager;
import net.quaritor.mobicontrol.sdcard.LegacyStorageManager;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.VolumeListStorageManager;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

/**
 * External storage control for the Android versions whose mount service lists volumes: the volume
 * list as names (3.1 to 3.2), as storage volumes (4.0), with forced unmounting (4.1) and taken as
 * they are (4.2 and later).
 */
@VersionRequirement(minor = Build.VERSION_CODES.HONEYCOMB_MR1)
@ModuleName("sdcard")
public class SdCardModule extends BaseSdCardModule {

    @Override
    protected StorageController createStorageController(final ActivityManager activityManager, final LogDispatcher logger,
                                                        final DefaultStoragePaths paths) {
        final int apiLevel = Build.VERSION.SDK_INT;
        // The checks run from the newest level down, because each threshold also holds on every
        // later version. Reversing them would let a newer device match an older branch. Example:
        // on API 16 the first check fails (it needs 17) and the second picks
        // ForceUnmountStorageManager; on API 15 the third picks VolumeListStorageManager.
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new DelegatingStorageManager(activityManager, logger, paths);
        }
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN) {
            return new ForceUnmountStorageManager(activityManager, logger, paths);
        }
        if (apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new VolumeListStorageManager(activityManager, logger, paths);
        }
        // Reached for every level below ICE_CREAM_SANDWICH.
        return new LegacyStorageManager(activityManager, logger, paths);
    }
}
