/*
 * Reads the MX version string from a bound system-information service. The ExternalService base
 * class handles the binding. getFromBinder is the hook that turns the received IBinder into the
 * ISystemInformationReporting proxy, which getMxVersion then fetches by class and queries.
 */
package net.quaritor.mobicontrol.model;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.zalvidor.emdk.proxyframework.ISystemInformationReporting;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.service.ExternalService;

public class MotorolaMxVersionService extends ExternalService {

	@Override
	protected Object getFromBinder(final IBinder service) {
		return asSystemInformationReporting(service);
	}

	@Inject
	public MotorolaMxVersionService(final Context context, final LogDispatcher logger) {
		super(context, logger);
	}

	/**
	 * Protected, so a subclass can supply a different proxy; Stub.asInterface returns the local
	 * implementation when the binder lives in the same process, otherwise a proxy.
	 */
	protected ISystemInformationReporting asSystemInformationReporting(final IBinder service) {
		return ISystemInformationReporting.Stub.asInterface(service);
	}

	public Optional<String> getMxVersion() {
		Optional<String> version;
		try {
			final ISystemInformationReporting systemReporting = (ISystemInformationReporting) getService(ISystemInformationReporting.class);
			String mxVersionInfo = systemReporting.getMXVersionInfo();
			getLogger().debugf("Motorola MX Version is %s", mxVersionInfo);
			// fromNullable turns a null reply into absent instead of throwing.
			version = Optional.fromNullable(mxVersionInfo);
		} catch (final RemoteException e) {
			// A RemoteException from the cross-process call is logged and reported as absent, so
			// callers never see the exception.
			getLogger().errorWithCause("Cannot get MX Version Info", e);
			version = Optional.absent();
		}

		return version;
	}

}
