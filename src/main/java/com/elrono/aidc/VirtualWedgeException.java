/*
 * Checked, unlike the symbology exceptions, so callers of the VirtualWedge constructor and of
 * setEnable must declare or catch it. The code is stored as given, and getErrorMessage returns
 * getMessage.
 */
package com.elrono.aidc;

/**
 * Thrown when the virtual wedge cannot be reached or switched: code -10 when the service is not
 * connected or the call failed (RemoteException), -11 when the service refused the request
 * (JSONException).
 */
public class VirtualWedgeException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public VirtualWedgeException(int errorCode, String errorMessage) {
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
