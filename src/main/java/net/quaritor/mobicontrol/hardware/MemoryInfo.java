/*
 * Callers must call refresh before reading when they need current sizes. The per-path free-space
 * query reports 0 when unknown, not -1 like the others.
 */
package net.quaritor.mobicontrol.hardware;

/**
 * Sizes of the device's storage and memory in bytes, as read on the last {@link #refresh()};
 * -1 when unknown.
 */
public interface MemoryInfo {

    /**
     * Reads the sizes again.
     */
    void refresh();

    long getTotalSpace();

    long getFreeSpace();

    long getTotalMemory();

    long getFreeMemory();

    /**
     * @return the free bytes of the file system that holds the path, 0 when unknown
     */
    long getFreeSpace(String path);

    long getTotalExternalStorage();

    long getFreeExternalStorage();

    long getTotalSdSpace();

    long getFreeSdSpace();
}
