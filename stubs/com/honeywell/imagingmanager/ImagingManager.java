// Stand-in for the Honeywell imaging engine query (com.honeywell.imagingmanager.ImagingManager), which no
// registry serves. It stands in as a device with no imaging engine: engine type 0, and it records its
// release.
package com.honeywell.imagingmanager;

import android.content.Context;
import android.os.Handler;

public class ImagingManager {

    private boolean released;

    public ImagingManager(final Context context, final Handler handler) {
    }

    public int getEngineType() {
        return 0;
    }

    public void release() {
        released = true;
    }
}
