/*
 * Immutable value holder. Both ints are fixed at construction and read back unchanged, with no
 * check on either range.
 */
package net.quaritor.mobicontrol.gcm;

/**
 * A push registration error: the value stored as the registration id, and the message shown for it
 * (a resource id, or a value below 1 for none).
 */
final class ErrorCode {
    private final int code;
    private final int resourceId;

    ErrorCode(final int code, final int resourceId) {
        this.code = code;
        this.resourceId = resourceId;
    }

    int getCode() {
        return code;
    }

    int getResourceId() {
        return resourceId;
    }
}
