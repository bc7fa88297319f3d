/*
 * Holds the fixed fields read at the start of a package: version, flag bits, and two sizes. The
 * flags tell PackageReader which reader subclass to use and whether chunk data must be unmasked or
 * inflated.
 */
package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.annotation.ApiMarker;

final class FileHeader {
    @ApiMarker
    static final int COMPRESSED_FLAG = 0x01;
    @ApiMarker
    static final int ENCRYPTED_FLAG = 0x02;
    private final int dataSize;
    private final int flags;
    private final int extraSize;
    private final PackageVersion version;

    FileHeader(final PackageVersion version, final int flags, final int dataSize, final int extraSize) {
        this.version = version;
        this.flags = flags;
        this.dataSize = dataSize;
        this.extraSize = extraSize;
    }

    public boolean isCompressed() {
        return (flags & COMPRESSED_FLAG) != 0;
    }

    public boolean isEncrypted() {
        return ((flags & ENCRYPTED_FLAG) != 0);
    }

    public int getVersion() {
        return version.getVersion();
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getExtraSize() {
        return extraSize;
    }

    /**
     * Chunk offsets in the index are counted from this point, which lies extraSize bytes past the
     * version's own size.
     */
    public int getDataOffset() {
        return version.getSize() + extraSize;
    }
}
