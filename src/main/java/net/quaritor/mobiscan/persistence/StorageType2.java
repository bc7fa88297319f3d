/*
 * Maps integer codes to storage types: from returns the type with a matching code, e.g. 2 gives
 * Preferences, and gives Memory for any unknown code such as 7.
 */
package net.quaritor.mobiscan.persistence;

/**
 * Storage Types for peristable entries.
 */
public enum StorageType2 {
    Memory(0),
    Storage(1),
    Preferences(2);

    private final int code;

    private StorageType2(int code) {
        this.code = code;
    }

    public static StorageType2 from(int code) {
        for (StorageType2 type : StorageType2.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Memory;
    }

}
