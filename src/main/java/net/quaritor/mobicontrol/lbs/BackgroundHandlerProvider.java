/*
 * Starts one daemon HandlerThread for each provider instance and returns a Handler bound to its
 * looper, so every get() on the same instance returns the same handler.
 */
package net.quaritor.mobicontrol.lbs;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Provides the @BackgroundLbs handler: one daemon looper thread per provider.
 */
public class BackgroundHandlerProvider implements Provider<Handler> {

    private final Handler handler;

    @Inject
    public BackgroundHandlerProvider(){
        final HandlerThread backgroundThread = new HandlerThread("Background-Lbs-Thread");
        // Daemon status has to be set before start(), because Thread rejects the change on a
        // running thread.
        backgroundThread.setDaemon(true);
        backgroundThread.start();
        handler = new Handler(backgroundThread.getLooper());
    }

    public Handler getHandler(){
        return handler;
    }

    @Override
    public Handler get() {
        return getHandler();
    }
}
