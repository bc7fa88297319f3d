/*
 * Maps each package outcome to the number sent to the server and kept in the packages table, and
 * maps a number back with fromInt.
 */
package net.quaritor.mobicontrol.packager;

import org.jetbrains.annotations.NotNull;

/**
 * Outcome of handling a package; the protocol error code is what the server gets and what the
 * packages table keeps (ds_status).
 */
public enum ResultCode {
    OK(0),
    FILE_FAILED(1),
    INVALID_PACKAGE(2),
    INCOMPATIBILITY(3),
    DEFFERED(4),
    ABORTED(5),
    TERMINATED(6);

    private final int protocolErrorCode;

    ResultCode(final int protocolErrorCode) {
        this.protocolErrorCode = protocolErrorCode;
    }

    public int getProtocolErrorCode() {
        return protocolErrorCode;
    }

    /**
     * Value reported for the package in the device snapshot.
     */
    @NotNull
    public String getSnapshotValue() {
        return String.valueOf(protocolErrorCode);
    }

    @NotNull
    public static ResultCode fromInt(final int protocolErrorCode, @NotNull final ResultCode defaultValue) {
        // Linear search over the constants; an unknown code returns the caller's default, e.g.
        // fromInt(9, ABORTED) gives ABORTED, while fromInt(4, ABORTED) gives DEFFERED.
        for (final ResultCode code : values()) {
            if (code.protocolErrorCode == protocolErrorCode) {
                return code;
            }
        }
        return defaultValue;
    }
}
