/*
 * Connects to the system "mount" service through ServiceManager, keeps it as the shared service
 * object and answers StorageController queries by forwarding the volume's path string to
 * IMountService. connect() calls connectService(true); subclasses override connectService, call
 * super with false and then build their own mount point list, so only the most derived level fills
 * it. Operations that change a volume's state read the state first, issue the call and then wait
 * up to TIMEOUT_MS in waitForState for the state to move. Raw result codes from format and mount
 * become OperationResult values through parseResult, which subclasses extend.
 */
package net.quaritor.mobicontrol.sdcard;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.os.storage.IMountServiceListener;
import android.os.storage.StorageResultCode;

import java.io.File;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

/**
 * Storage manager which obtains an {@link IMountService} interface object
 * from the system service manager and uses its methods.
 */
public class MountServiceStorageManager extends AbstractStorageManager {

    /**
     * Upper bound in milliseconds for each waitForState call made here, which is about 20 polls at
     * 50 ms each.
     */
    public static final int TIMEOUT_MS = 1000;

    public MountServiceStorageManager(final ActivityManager activityManager, final LogDispatcher logger, final DefaultStoragePaths settings) {
        super(activityManager, logger, settings);
    }

    protected android.os.storage.IMountService getMountService() {
        return ((android.os.storage.IMountService) getService());
    }

    @Override
    public void connect() throws StorageException {
        connectService(true);
    }

    /**
     * Returns true only when this call found no service and connected; with an existing connection
     * it returns false without touching the list. A missing binder is logged and thrown as
     * StorageException.
     */
    protected boolean connectService(final boolean updateMounts) throws StorageException {
        if (getService() == null) {
            // phase 1: connect with Mount service
            final IBinder binder = ServiceManager.getService("mount");
            if (binder == null) {
                getLogger().errorf("Can't get mount service");
                throw new StorageException("Error getting MountService");
            }

            // The service is stored before listener registration so getMountService() below
            // returns it.
            setService(IMountService.Stub.asInterface(binder));

            try {
                // phase 2 : register Mount Service Listener
                getMountService().registerListener(new IMountServiceListener.Stub() {

                    @Override
                    public void onUsbMassStorageConnectionChanged(final boolean connected) {
                        MountServiceStorageManager.this.refreshMountPoints();
                    }

                    @Override
                    public void onStorageStateChanged(final String uuid, final String oldState,
                            final String newState) {
                        MountServiceStorageManager.this.refreshMountPoints();
                    }
                });
            } catch (final RemoteException e) {
                throw new StorageException("Error listing mounts: RemoteException", e);
            } catch (final NoSuchMethodError e) {
                throw new StorageException("Error listing mounts: NoSuchMethodError", e);
            } catch (final Exception e) {
                throw new StorageException("Error listing mounts: Throwable", e);
            }

            // Default list: a single removable entry at the configured root path.
            if (updateMounts) {
                getMountPointList().clear();
                getMountPointList().add(new MountPoint(this, new File(getSettings().getRootPath()), true, getLogger()));
            }

            return true;
        }
        return false;
    }

    @Override
    public VolumeState getVolumeState(final File file) throws StorageException {
        if (getMountService() == null) {
            connect();
        }
        try {
            // Maps the raw state string through parseVolumeState; a RemoteException becomes
            // StorageException.
            return parseVolumeState(getMountService().getVolumeState(file.getPath()));
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public boolean isMountedReadOnly(final File file) throws StorageException {
        if (getMountService() == null) {
            connect();
        }
        try {
            final String state = getMountService().getVolumeState(file.getPath());
            // Compared with the raw string because parseVolumeState maps read-only media to plain
            // mounted.
            return state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public boolean isEmulated() throws StorageException {
        // Base answer without a service query; EmulatedStorageManager asks the service instead.
        return false;
    }

    @Override
    public boolean isUsbMassStorageEnabled() throws StorageException {
        if (getMountService() == null) {
            connect();
        }

        try {
            return getMountService().isUsbMassStorageEnabled();
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public boolean isUsbMassStorageConnected() throws StorageException {
        if (getMountService() == null) {
            connect();
        }

        try {
            return getMountService().isUsbMassStorageConnected();
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public void enableUsbMassStorage() throws StorageException {
        if (getMountService() == null) {
            connect();
        }
        try {
            // Works on the primary mount point; if it was mounted, this waits for it to leave that
            // state after sharing is enabled. getPrimaryMountPoint throws when no entry matches
            // the root path.
            final File path = getPrimaryMountPoint().getLocation();
            final VolumeState state = getVolumeState(path);
            getMountService().setUsbMassStorageEnabled(true);
            if (state == VolumeState.SD_CARD_MOUNTED) {
                waitForState(path, state, TIMEOUT_MS);
            }
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public void disableUsbMassStorage() throws StorageException {
        if (getMountService() == null) {
            connect();
        }
        try {
            final File path = getPrimaryMountPoint().getLocation();
            final VolumeState state = getVolumeState(path);
            getMountService().setUsbMassStorageEnabled(false);
            // Waits only when the primary volume was shared, for it to leave SD_CARD_USB_SHARED.
            if (state == VolumeState.SD_CARD_USB_SHARED) {
                waitForState(path, state, TIMEOUT_MS);
            }
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    /**
     * Each named code maps to its own result, -5 and -6 map to the not-mounted and mounted
     * failures, and any other code becomes SD_CARD_RESULT_FAILED. Subclasses test for success
     * first and call this for the rest.
     */
    protected OperationResult parseResult(final int resultCode) {
        OperationResult result;
        switch (resultCode) {
        case StorageResultCode.OperationSucceeded:
            result = OperationResult.SD_CARD_RESULT_SUCCEEDED;
            break;
        case StorageResultCode.OperationFailedInternalError:
            result = OperationResult.SD_CARD_RESULT_FAILED_INTERNAL_ERROR;
            break;
        case StorageResultCode.OperationFailedNoMedia:
            result = OperationResult.SD_CARD_RESULT_FAILED_NO_MEDIA;
            break;
        case StorageResultCode.OperationFailedMediaBlank:
            result = OperationResult.SD_CARD_RESULT_FAILED_MEDIA_BLANK;
            break;
        case StorageResultCode.OperationFailedMediaCorrupt:
            result = OperationResult.SD_CARD_RESULT_FAILED_MEDIA_CORRUPT;
            break;
        case -5:
            result = OperationResult.SD_CARD_RESULT_FAILED_NOT_MOUNTED;
            break;
        case -6:
            result = OperationResult.SD_CARD_RESULT_FAILED_MOUNTED;
            break;
        case StorageResultCode.OperationFailedStorageBusy:
            result = OperationResult.SD_CARD_RESULT_FAILED_BUSY;
            break;
        default:
            result = OperationResult.SD_CARD_RESULT_FAILED;
            break;
        }

        return result;
    }

    @Override
    public OperationResult formatVolume(final File file) throws StorageException {
        if (getMountService() == null) {
            connect();
        }
        try {
            final VolumeState state = getVolumeState(file);
            final int rc = getMountService().formatVolume(file.getPath());
            final OperationResult result = parseResult(rc);
            // Waits only after a successful format of a volume that was mounted, for it to leave
            // the mounted state.
            if (result == OperationResult.SD_CARD_RESULT_SUCCEEDED) {
                if (state == VolumeState.SD_CARD_MOUNTED) {
                    waitForState(file, state, TIMEOUT_MS);
                }
            }
            return result;
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public OperationResult mountVolume(final File file) throws StorageException {
        if (getMountService() == null) {
            connect();
        }
        try {
            final VolumeState state = getVolumeState(file);
            final int rc = getMountService().mountVolume(file.getPath());
            final OperationResult result = parseResult(rc);
            // Waits only when the volume was not mounted before the call, for it to leave
            // that state.
            if (result == OperationResult.SD_CARD_RESULT_SUCCEEDED) {
                if (state != VolumeState.SD_CARD_MOUNTED) {
                    waitForState(file, state, TIMEOUT_MS);
                }
            }
            return result;
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public void unmount(final File file, final boolean force) throws StorageException {
        if (getMountService() == null) {
            connect();
        }

        // Forcing first kills other processes that use the path, through stopStorageUsers.
        if (force) {
            stopStorageUsers(file);
        }
        try {
            // Read before the unmount so the wait runs only for a volume that was mounted.
            final VolumeState state = getVolumeState(file);
            getMountService().unmountVolume(file.getPath(), force);
            if (state == VolumeState.SD_CARD_MOUNTED) {
                waitForState(file, state, TIMEOUT_MS);
            }
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public int[] getStorageUsers(final File file) throws StorageException {
        if (getMountService() == null) {
            connect();
        }
        try {
            final int[] rpids = getMountService().getStorageUsers(file.getPath());
            // A null reply becomes an empty array so findStorageUsers can read its length.
            return rpids == null ? new int[0] : rpids;
        } catch (final RemoteException e) {
            throw new StorageException(e);
        }
    }

    @Override
    protected void killPackage(final ActivityManager activityManager, final String pkg) {
        try {
            // On SecurityException from the force-stop, this falls back to killing only the
            // package's background processes.
            activityManager.forceStopPackage(pkg);
        } catch (final SecurityException ex) {
            activityManager.killBackgroundProcesses(pkg);
        }
    }
}
