/*
 * Fills the mount point list from getVolumeList, called by reflection and accepted only when the
 * method returns a String array of paths, and marks each listed volume removable. A null or empty
 * result falls back to the external storage directory from Environment. Because it extends
 * MountServiceStorageManager directly, it keeps that class's USB, format and unmount behaviour. It
 * kills packages only in the background and treats result code 0 as success before deferring to
 * the superclass mapping.
 */
package net.quaritor.mobicontrol.sdcard;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.storage.IMountService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

/**
 * A storage manager which lists the mounts through the mount service's
 * getVolumeList method.
 */
public class LegacyStorageManager extends MountServiceStorageManager {

    public static final String LISTING_ERROR_MSG = "Error listing mounts";

    public LegacyStorageManager(final ActivityManager activityManager, final LogDispatcher logger, final DefaultStoragePaths settings) {
        super(activityManager, logger, settings);
    }

    protected IMountService getLegacyMountService() {
        return (IMountService) getService();
    }

    @Override
    protected boolean connectService(final boolean updateMounts) throws StorageException {

        // The base connection runs with false, so its single root entry is not added; rc is true
        // only when this call connected.
        final boolean rc = super.connectService(false);

        try {
            if (rc && updateMounts) {
                getMountPointList().clear();

                // getVolumeList is looked up by reflection and must return String[]
                final Class<?> clazzIMountService = Class.forName("android.os.storage.IMountService");
                // getMethod resolves the public no-argument method by name; a missing class or
                // method surfaces as ClassNotFoundException or NoSuchMethodException and is
                // wrapped below.
                final Method m = clazzIMountService.getMethod("getVolumeList");
                // VolumeListStorageManager reads the same method name as StorageVolume entries;
                // this check rejects any other return type with a StorageException, which
                // propagates because none of the catch blocks catches it.
                if (!m.getReturnType().equals(String[].class)) {
                    throw new StorageException(LISTING_ERROR_MSG + " (bad method)");
                }
                // Invoked on the connected service instance; an exception thrown inside the call
                // arrives as InvocationTargetException.
                final String[] volumeList = (String[]) m.invoke(getLegacyMountService());

                if (volumeList != null && volumeList.length != 0) {
                    for (final String volumePath : volumeList) {
                        getMountPointList().add(new MountPoint(this, new File(volumePath), true, getLogger()));
                    }
                    // Sorted by MountPoint's natural order so unmountAll's reversal follows the
                    // same ordering as the other managers.
                    Collections.sort(getMountPointList());
                } else {
                    // No volumes reported: fall back to the external storage directory.
                    getMountPointList().add(new MountPoint(this, Environment.getExternalStorageDirectory(), true, getLogger()));
                }
            }
        } catch (final IllegalAccessException e) {
            throw new StorageException(LISTING_ERROR_MSG, e);
        } catch (final InvocationTargetException e) {
            throw new StorageException(LISTING_ERROR_MSG, e);
        } catch (final ClassNotFoundException e) {
            throw new StorageException(LISTING_ERROR_MSG, e);
        } catch (final NoSuchMethodException e) {
            throw new StorageException(LISTING_ERROR_MSG, e);
        }

        return rc;
    }

    @Override
    protected OperationResult parseResult(final int resultCode) {
        if (resultCode == 0) {
            return OperationResult.SD_CARD_RESULT_SUCCEEDED;
        } else {
            // fall back to superclass
            return super.parseResult(resultCode);
        }
    }

    @Override
    protected void killPackage(final ActivityManager activityManager, final String pkg) {
        activityManager.killBackgroundProcesses(pkg);
    }

}
