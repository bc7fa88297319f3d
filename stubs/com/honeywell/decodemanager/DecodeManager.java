// Stand-in for the Honeywell barcode decoder (com.honeywell.decodemanager.DecodeManager), which no registry
// serves. It stands in as the scanner device: it records what it was asked (decode, cancel,
// configuration, release) and decodes nothing, so no result reaches the handler.
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

public class DecodeManager {

    private int decodeTimeout;
    private boolean decoding;
    private boolean released;
    private SymbologyConfigs symbologyConfigs;

    public DecodeManager(final Context context, final Handler resultHandler) {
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
}
