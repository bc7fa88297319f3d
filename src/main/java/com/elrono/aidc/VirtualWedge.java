/*
 * Wraps a single service call. The constructor refuses to build an object while the service field
 * is null. setEnable forwards the flag for the wedge device and turns each checked failure into a
 * VirtualWedgeException carrying that failure's code.
 */
package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * The virtual wedge of the Data Collection Service (device "dcs.wedge") types each decoded bar
 * code into the focused application as keystrokes. An application that reads bar codes through a
 * BarcodeReader switches it off so the data does not arrive twice.
 */
public class VirtualWedge {
    /**
     * The tag passed to MyLog, so these lines appear only when this tag is loggable at DEBUG.
     */
    static String tag = "VirtualWedge";

    private static final String WEDGE = "wedge";

    /**
     * Requires a connected Data Collection Service (see AidcManager.connectService).
     */
    public VirtualWedge() throws VirtualWedgeException {
        // The check runs only at construction; setEnable does not repeat it.
        if (null == AidcManager.dataCollectionService) {
            MyLog.d(tag, "dataCollectionService == null");
            throw new VirtualWedgeException(DcsProxy.REMOTE_EXCEPTION,
                    "The dataCollectionService is not connected.");
        }
    }

    /**
     * Switches the virtual wedge on or off.
     *
     * @param enable true to switch the wedge on, false to switch it off.
     */
    public void setEnable(boolean enable) throws VirtualWedgeException {
        try {
            DcsProxy.setDeviceEnable(WEDGE, enable);
        } catch (RemoteException e) {
            // Only the caught exception's message is kept in the new text; the exception is not
            // chained as a cause.
            throw new VirtualWedgeException(DcsProxy.REMOTE_EXCEPTION, "Failed on setEnable:" + e.getMessage());
        } catch (JSONException e) {
            throw new VirtualWedgeException(DcsProxy.JSON_EXCEPTION, "Failed on setEnable: " + e.getMessage());
        }
    }
}
