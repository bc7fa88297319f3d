/*
 * Connection used by MotorolaServiceExecutor for one-shot calls. When the service connects, it
 * hands the extracted interface to the callback and then unbinds, so the binding lasts only for
 * the callback.
 */
package net.quaritor.mobicontrol.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionAdapter implements ServiceConnection {
    final MotorolaServiceExecutor executor;

    ServiceConnectionAdapter(MotorolaServiceExecutor executor, ServiceCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    private final ServiceCallback callback;

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        callback.onSuccess(executor.extractService(service));
        // Unbinding runs after onSuccess returns, so the callback has to finish with the service
        // before returning.
        executor.context.unbindService(this);
    }

    /**
     * A disconnect needs no action because the binding is already released after the first
     * connection.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
}
