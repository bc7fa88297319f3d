// Stand-in for the Honeywell barcode decoder (com.honeywell.decodemanager.DecodeManager), which no registry
// serves. It stands in as the scanner device: once created it tells the handler it is ready for its
// symbology configuration (message 4098); doDecode arms one read, and read(data) is the imager reading a
// barcode: while a decode is armed the handler gets message 4096 with the DecodeResult.
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.honeywell.decodemanager.barcode.DecodeResult;

public class DecodeManager {
    static final int MESSAGE_DECODE_COMPLETE = 4096;
    static final int MESSAGE_DECODER_READY = 4098;

    private final Handler resultHandler;
    private int decodeTimeout;
    private boolean decoding;
    private boolean released;
    private SymbologyConfigs symbologyConfigs;

    public DecodeManager(final Context context, final Handler resultHandler) {
        this.resultHandler = resultHandler;
        resultHandler.sendEmptyMessage(MESSAGE_DECODER_READY);
    }

    public void doDecode(final int timeoutMs) throws RemoteException {
        decodeTimeout = timeoutMs;
        decoding = true;
    }

    public void cancelDecode() throws RemoteException {
        decoding = false;
    }

    public void setSymbologyConfigs(final SymbologyConfigs configs) throws RemoteException {
        symbologyConfigs = configs;
    }

    public void release() {
        decoding = false;
        released = true;
    }

    /**
     * The imager reads a barcode. It is decoded only while a decode is armed and not released.
     *
     * @return whether the result went to the handler
     */
    public boolean read(final String data) {
        if (!decoding || released) {
            return false;
        }
        decoding = false;
        final DecodeResult result = new DecodeResult();
        result.barcodeData = data;
        resultHandler.obtainMessage(MESSAGE_DECODE_COMPLETE, result).sendToTarget();
        return true;
    }
}
