/*
 * Ties each protocol version to its decoding scheme and says whether the user must type a
 * password. Only AES256 needs one, since AES256FIXED decrypts with a key fixed by the protocol.
 */
package net.quaritor.mobiscan.service.decoder;

import org.jetbrains.annotations.Nullable;

/**
 * How a configuration's data is encoded, named by the protocol version its barcodes carry.
 */
public enum DecoderType {
    SIMPLE(1, false),
    AES256(2, true),
    AES256FIXED(3, false);

    private final int version;
    private final boolean passwordRequired;

    DecoderType(int version, boolean passwordRequired) {
        this.version = version;
        this.passwordRequired = passwordRequired;
    }

    /**
     * @return the type of the protocol version, or null for an unknown one
     */
    @Nullable
    public static DecoderType from(int version) {
        // Linear search over the three constants; a version such as 0 or 4 matches none of them
        // and yields null, which callers must check.
        for (DecoderType type : values()) {
            if (type.version == version) {
                return type;
            }
        }
        return null;
    }

    public int getVersion() {
        return version;
    }

    public boolean isPasswordRequired() {
        return passwordRequired;
    }
}
