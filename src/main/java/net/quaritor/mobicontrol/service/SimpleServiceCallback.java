/*
 * ServiceCallback that forwards the connected service to a RemoteCallback and turns failures into
 * log entries. A RemoteException from the delegate is logged at info level and not rethrown. A
 * failed connection is logged as an error, and the delegate is not called in that case.
 */
package net.quaritor.mobicontrol.service;

import android.os.RemoteException;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Simple ServiceCallback implementation that just proxies results to the passed delegate.
 *
 * @param <T> type of result
 */
public class SimpleServiceCallback<T> implements ServiceCallback<T> {
    private final RemoteCallback<T> delegate;
    private final LogDispatcher logger;

    public SimpleServiceCallback(RemoteCallback<T> delegate, LogDispatcher logger) {
        this.delegate = delegate;
        this.logger = logger;
    }

    @Override
    public void onSuccess(T result) {
        try {
            // The delegate receives the service exactly as it was passed to onSuccess.
            delegate.onResult(result);
        } catch (RemoteException e) {
            logger.infof("[SimpleServiceCallback][execute] Got remote exception", e);
        }
    }

    @Override
    public void onError() {
        // The delegate is not told about the failure; only this log entry records it.
        logger.errorf("[SimpleServiceCallback][execute] Failed to connect to service");
    }
}
