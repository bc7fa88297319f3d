/*
 * A SessionException subtype that DecodeHandler catches on its own and reports as
 * ERROR_INVALID_PROTOCOL_VERSION instead of INVALID.
 */
package net.quaritor.mobiscan.api.exception;

public class ProtocolVersionException extends SessionException {
    public ProtocolVersionException(String s) {
        super(s);
    }

    public ProtocolVersionException(Throwable throwable) {
        super(throwable);
    }

    public ProtocolVersionException(String message, Throwable cause) {
        super(message, cause);
    }
}
