/*
 * Wraps one storage location and passes state queries, mounting and unmounting to the shared
 * StorageController, with its own location each time. It caches the last state it read, so that
 * refreshState tells its StorageListeners only about real changes. Mount points order by the path
 * of their location.
 */
package net.quaritor.mobicontrol.sdcard;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * A storage volume at a location, worked on through the storage controller that lists it. Mount
 * points sort by their location.
 */
public class MountPoint implements Comparable<MountPoint> {
    private final StorageController controller;
    private final File location;
    private final boolean removable;
    private final LogDispatcher logger;
    /**
     * Copy-on-write, so the loop in refreshState walks a snapshot and is not disturbed when a
     * listener adds or removes itself from inside its callback.
     */
    private final List<StorageListener> listeners = new CopyOnWriteArrayList<StorageListener>();
    /**
     * Starts as SD_CARD_UNKNOWN, so the first refresh that reads a known state reports a change
     * from unknown to that state.
     */
    private VolumeState lastState = VolumeState.SD_CARD_UNKNOWN;

    public MountPoint(@NotNull final StorageController controller, @NotNull final File location, final boolean removable,
                      @NotNull final LogDispatcher logger) {
        this.controller = controller;
        this.location = location;
        this.removable = removable;
        this.logger = logger;
    }

    @NotNull
    public File getLocation() {
        return location;
    }

    public boolean isRemovable() {
        return removable;
    }

    /**
     * @return true for a volume that is part of the internal storage, which cannot be removed
     */
    public boolean isEmulated() {
        return !removable;
    }

    public VolumeState getState() throws StorageException {
        // Every call updates the cache, so refreshState compares against the last read by any
        // caller. If getState already saw the new state before a refresh, that refresh reports no
        // change.
        lastState = controller.getVolumeState(location);
        return lastState;
    }

    public boolean isReadOnly() throws StorageException {
        return controller.isMountedReadOnly(location);
    }

    public OperationResult mount() throws StorageException {
        return controller.mountVolume(location);
    }

    public void unmount(final boolean force) throws StorageException {
        controller.unmount(location, force);
    }

    public void addListener(@NotNull final StorageListener listener) {
        // Duplicates are ignored, so a listener added twice is still told only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NotNull final StorageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the state again and tells the listeners when it changed.
     */
    public void refreshState() {
        // The old state is taken before getState overwrites lastState.
        final VolumeState oldState = lastState;
        try {
            final VolumeState newState = getState();
            if (newState != oldState) {
                for (final StorageListener listener : listeners) {
                    listener.onSdCardStateChanged(this, oldState, newState);
                }
            }
        } catch (StorageException e) {
            // On failure no listener is told, and lastState keeps its previous value.
            logger.errorWithCause("[MountPoint][refreshState] Failed to read the state of " + location, e);
        }
    }

    @Override
    public int compareTo(@NotNull final MountPoint other) {
        // File.compareTo compares the abstract path names, so /mnt/a sorts before /mnt/b.
        return location.compareTo(other.location);
    }

    @Override
    public String toString() {
        return location.getPath();
    }
}
