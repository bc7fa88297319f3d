/*
 * Carries an integer code beside the message, so callers can branch on the cause; getErrorMessage
 * returns the same text as getMessage.
 */
package com.elrono.aidc;

/**
 * Thrown when the BarcodeReader cannot open or drive the scanner. The error code tells why: -3
 * invalid scanner name, -4 a reader is already open, -5 invalid parameter, -10 the service is not
 * connected or failed (RemoteException), -11 the service's reply was refused (JSONException).
 */
public class BarcodeReaderException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction; the constructor does not check it against the listed codes, so any
     * int is kept as given.
     */
    private final int errorCode;

    public BarcodeReaderException(int errorCode, String errorMessage) {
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
