// Stand-in for the Honeywell barcode decoder (com.honeywell.decodemanager.DecodeManager), which no registry
// serves. It stands in as the scanner device: once created it tells the handler it is ready for its
// symbology configuration (message 4098); doDecode arms one read, and read(symbology, data) is the imager
// reading a barcode: while a decode is armed, and the symbology is enabled with the data's length within
// its set minimum and maximum, the handler gets message 4096 with the DecodeResult.
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.honeywell.decodemanager.barcode.DecodeResult;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfig;

import java.util.HashMap;
import java.util.Map;

public class DecodeManager {
    static final int MESSAGE_DECODE_COMPLETE = 4096;
    static final int MESSAGE_DECODER_READY = 4098;

    private final Handler resultHandler;
    private int decodeTimeout;
    private boolean decoding;
    private boolean released;
    /** The settings of each symbology the agent configured; any other is not decoded. */
    private final Map<Class<?>, SymbologyConfig> symbologies = new HashMap<>();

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
        for (final SymbologyConfig config : configs.configs) {
            symbologies.put(config.getClass(), config);
        }
    }

    public void release() {
        decoding = false;
        released = true;
    }

    /**
     * The imager reads a barcode of the given symbology. It is decoded only while a decode is armed and
     * not released, and when the symbology's settings accept it.
     *
     * @return whether the result went to the handler
     */
    public boolean read(final Class<? extends SymbologyConfig> symbology, final String data) {
        final SymbologyConfig config = symbologies.get(symbology);
        if (!decoding || released || config == null || !config.accepts(data.length())) {
            return false;
        }
        decoding = false;
        final DecodeResult result = new DecodeResult();
        result.barcodeData = data;
        resultHandler.obtainMessage(MESSAGE_DECODE_COMPLETE, result).sendToTarget();
        return true;
    }
}
