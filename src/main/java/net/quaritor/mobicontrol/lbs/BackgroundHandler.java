/*
 * Starts a named daemon HandlerThread and binds a Handler to its looper, so work posted to
 * getHandler runs on that one background thread.
 */
package net.quaritor.mobicontrol.lbs;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    private final Handler handler;

    public BackgroundHandler(String name) {
        HandlerThread worker = new HandlerThread(name);
        worker.setDaemon(true);
        worker.start();
        this.handler = new Handler(worker.getLooper());
    }

    public Handler getHandler() {
        return this.handler;
    }
}
