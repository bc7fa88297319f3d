/*
 * Generic holder for a bound Android service. getService binds on demand, waits up to five seconds
 * for onServiceConnected, and returns the interface the subclass extracts from the binder.
 * serviceLock connects the waiting caller with the connection callback, and isServiceAvailable
 * records whether a usable interface is held. The binding is dropped on the pre-shutdown message,
 * on an explicit releaseService, and before binding to a new intent.
 */
package net.quaritor.mobicontrol.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * Base class for android service connection.
 */
@AutoRegister
public abstract class ExternalService<T> implements ServiceConnection {
	/**
	 * This is the last interface returned by getFromBinder. It is not cleared on disconnect or
	 * release; isServiceAvailable decides whether it is returned without rebinding.
	 */
	private T service;
	private boolean isServiceAvailable;
	
	/**
	 * Maximum wait for the connection callback, in milliseconds.
	 */
	private static final long SERVICE_BINDING_TIMEOUT = 5000L;
	
	private final Object serviceLock = new Object();
	private final Context context;
	private final LogDispatcher logger;

	@Inject
	public ExternalService(final Context context, final LogDispatcher logger) {
		this.context = context;
		this.logger = logger;
		isServiceAvailable = false;
	}

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder binder) {
		synchronized (serviceLock) {
			this.service = getFromBinder(binder);
			// A null from getFromBinder leaves the service marked unavailable, so the waiting
			// bindService returns false and getService throws RemoteException.
			this.isServiceAvailable = Optional.fromNullable(this.service).isPresent();
			// Wakes the caller blocked in bindService so it does not have to wait out the full
			// timeout.
			serviceLock.notifyAll();
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		// Only the flag is cleared here; the next getService call by class or name binds again.
		isServiceAvailable = false;
	}

	@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.pre_shutdown"))
	public void onAgentShutdown(final Message2 message) throws MessageException {
		releaseService();
	}

	/**
	 * Synchronized on the instance, so only one caller binds at a time; a second caller then finds
	 * the flag set and reuses the binding. A failed or timed-out bind throws a RemoteException
	 * without a message.
	 */
	protected synchronized T getService(final Class<T> servClass) throws RemoteException {
		if (!isServiceAvailable) {
			if (!bindService(servClass.getName())) {
				throw new RemoteException();
			}
		}
		return service;
	}

	protected synchronized T getService(final String servClassName) throws RemoteException {
		if (!isServiceAvailable) {
			if (!bindService(servClassName)) {
				throw new RemoteException();
			}
		}
		return service;
	}

	/**
	 * Unlike the other overloads, this one always rebinds, even when a service is already held.
	 */
	protected synchronized T getService(final Intent intent) throws RemoteException {
		// First we release the current binding, and then bind to the requested service
		releaseService();

		if (!bindService(intent)) {
			throw new RemoteException();
		}
		return service;
	}

	protected LogDispatcher getLogger() {
		return this.logger;
	}

	private boolean bindService(final Intent intent) {
		// Success is judged only by isServiceAvailable after the wait, so a bind that never
		// connects costs the full five seconds.
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);

		synchronized (serviceLock) {
			// The wait ends on notifyAll from onServiceConnected or when the timeout elapses. An
			// interruption is logged and handled like a timeout.
			try {
				// waits at most five seconds
				serviceLock.wait(SERVICE_BINDING_TIMEOUT);
			} catch (InterruptedException e) {
				logger.infof("[ExternalService][bindService] error : %s", e);
			}
		}

		return this.isServiceAvailable;
	}

	/**
	 * The string becomes the intent's action, not a component name.
	 */
	private boolean bindService(final String serviceClass) {
		Intent intent = new Intent(serviceClass);
		return bindService(intent);
	}

	public void releaseService() {
		// The flag is cleared before unbinding, so the next getService binds anew.
		if (isServiceAvailable) {
			this.isServiceAvailable = false;
			context.unbindService(this);
		}
	}
	
	/**
	 * The subclass converts the raw binder into the service interface; returning null marks the
	 * service unavailable.
	 */
	protected abstract T getFromBinder(IBinder binder);
}
