/*
 * Identifies a package file's format from its first byte and gives the size of the header to read.
 */
package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

/**
 * Package file format version (first byte of the file); it fixes the size of the file header: V1
 * has 16-bit data and extra sizes, later versions 32-bit ones.
 */
public enum PackageVersion {
    /**
     * The 4-byte difference in header size is the data and extra sizes growing from 2 to 4 bytes
     * each.
     */
    V1(1, 6),
    V2(2, 10);

    private final int version;
    private final int size;

    PackageVersion(final int version, final int size) {
        this.version = version;
        this.size = size;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Size of the file header in bytes (version, flags, data size, extra size).
     */
    public int getSize() {
        return size;
    }

    public static Optional<PackageVersion> fromVersion(final byte version) {
        // Any byte other than 1 or 2 gives absent, e.g. 3.
        for (final PackageVersion value : values()) {
            if (value.version == version) {
                return Optional.of(value);
            }
        }
        return Optional.absent();
    }
}
