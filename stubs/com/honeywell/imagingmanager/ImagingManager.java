// Stand-in for the Honeywell imaging engine query (com.honeywell.imagingmanager.ImagingManager), which no
// registry serves. It stands in as a device with an imaging engine (engine type 1): once created it tells
// the handler the engine type is known (message 17), and it records its release.
package com.honeywell.imagingmanager;

import android.content.Context;
import android.os.Handler;

public class ImagingManager {
    static final int MESSAGE_ENGINE_TYPE_KNOWN = 17;
    static final int ENGINE_TYPE_IMAGER = 1;

    private boolean released;

    public ImagingManager(final Context context, final Handler handler) {
        handler.sendEmptyMessage(MESSAGE_ENGINE_TYPE_KNOWN);
    }

    public int getEngineType() {
        return ENGINE_TYPE_IMAGER;
    }

    public void release() {
        released = true;
    }
}
