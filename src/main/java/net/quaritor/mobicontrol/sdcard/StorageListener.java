/*
 * Called by MountPoint.refreshState with the mount point and its states before and after, and only
 * when the two differ.
 */
package net.quaritor.mobicontrol.sdcard;

/**
 * Told when the state of a mount point changes.
 */
public interface StorageListener {

    void onSdCardStateChanged(MountPoint mountPoint, VolumeState oldState, VolumeState newState);
}
