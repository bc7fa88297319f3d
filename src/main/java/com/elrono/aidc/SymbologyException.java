/*
 * Pairs a numeric error code with the message. Because it is a RuntimeException, it passes through
 * callers without a throws clause, so they must catch it themselves wherever a failed setting
 * matters.
 */
package com.elrono.aidc;

/**
 * Thrown by the Symbology classes when a setting cannot be read or written: code -10 when the
 * service call failed (RemoteException), -11 when the reply or the value was refused
 * (JSONException). Unchecked, so the setters and getters declare nothing.
 */
public class SymbologyException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public SymbologyException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
