/*
 * Interface for querying and changing external storage volumes. It covers connecting to the
 * platform service, listing mount points, mounting, unmounting and formatting by path, USB mass
 * storage sharing, and stopping the processes that hold a volume, and every method can throw
 * StorageException.
 */
package net.quaritor.mobicontrol.sdcard;

import java.io.File;
import java.util.List;

/**
 * Interface for controlling external storage.
 *
 */
public interface StorageController {

    /**
     * In the implementations here, the other methods call this themselves whenever no service is
     * set.
     */
    void connect() throws StorageException;

    MountPoint getPrimaryMountPoint() throws StorageException;

    List<MountPoint> listMountPoints() throws StorageException;

    void addListener(StorageListener sl) throws StorageException;

    void removeListener(StorageListener sl) throws StorageException;

    boolean isMounted(File location) throws StorageException;

    void mountAll() throws StorageException;

    void unmountAll() throws StorageException;

    /**
     * Returns false when a round of kills leaves the same processes still using the path.
     */
    boolean stopStorageUsers(File file) throws StorageException;

    boolean hasPresentMedia() throws StorageException;

    boolean hasRemovableVolume() throws StorageException;

    boolean isEmulated() throws StorageException;

    boolean isUsbMassStorageEnabled() throws StorageException;

    boolean isUsbMassStorageConnected() throws StorageException;

    void enableUsbMassStorage() throws StorageException;

    void disableUsbMassStorage() throws StorageException;

    int[] getStorageUsers(File file) throws StorageException;

    OperationResult formatVolume(File file) throws StorageException;

    OperationResult mountVolume(File file) throws StorageException;

    void unmount(File file, boolean force) throws StorageException;

    VolumeState getVolumeState(File file) throws StorageException;

    boolean isMountedReadOnly(File file) throws StorageException;

}
