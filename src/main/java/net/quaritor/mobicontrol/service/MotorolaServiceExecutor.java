package net.quaritor.mobicontrol.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Base for Motorola Service executors
 *
 * @param <T> AIDL interface used by the service
 */
public abstract class MotorolaServiceExecutor<T> {
    /**
     * Package-private so ServiceConnectionAdapter can unbind through it.
     */
    final Context context;
    private final LogDispatcher logger;

    @Inject
    public MotorolaServiceExecutor(Context context, LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    protected abstract T extractService(IBinder binder);

    protected abstract Intent createIntent();

    /**
     * Binds to service and invokes the callback with it
     *
     * @param serviceCallback callback to invoke on successful connection to service
     */
    public void executeWithService(ServiceCallback<T> serviceCallback) {
        Intent intent = createIntent();
        // A refused bind calls onError at once. A successful bind calls onSuccess later from
        // onServiceConnected, after which the binding is dropped.
        if (!context.bindService(intent, new ServiceConnectionAdapter(this, serviceCallback), Context.BIND_AUTO_CREATE)) {
            serviceCallback.onError();
            logger.errorf("[MotorolaServiceExecutor][bindAndExecute] Failed to bind to service with intent %s", intent);
        }
    }

    public LogDispatcher getLogger() {
        return logger;
    }
}
