/*
 * Wraps a bound remote USB mode service. Each public method builds a RemoteCallback, wraps it with
 * createTask and hands it to executeWithService. createIntent names the service to bind, and
 * extractService turns the returned binder into the interface. Each callback reads the current
 * mode and writes only when it holds the opposite value (1 for on, 0 for off). Any other value
 * leaves the mode unchanged.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.zalvidor.emdk.proxyframework.IUsbModeChangeService;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.service.MotorolaServiceExecutor;
import net.quaritor.mobicontrol.service.RemoteCallback;
import net.quaritor.mobicontrol.service.ServiceCallback;
import net.quaritor.mobicontrol.service.SimpleServiceCallback;

public class UsbModeService extends MotorolaServiceExecutor<IUsbModeChangeService> {

    @Override
    protected IUsbModeChangeService extractService(final IBinder binder) {
        // Delegates to toInterface, which is a separate protected method and can therefore be
        // overridden on its own.
        return toInterface(binder);
    }

    @Inject
    public UsbModeService(final Context context, final LogDispatcher logger) {
        super(context, logger);
    }

    public void disableUsbDebugging() {
        executeWithService(createTask(new RemoteCallback<IUsbModeChangeService>() {
            @Override
            public void onResult(final IUsbModeChangeService service) throws RemoteException {
                // Writes only when the mode reads 1. A reading of 0 or any other value makes no
                // call.
                if (service.getAdbDebugMode() == 1) {
                    service.setAdbDebugMode(false);
                }
            }
        }));
    }

    public void enableUsbDebugging() {
        executeWithService(createTask(new RemoteCallback<IUsbModeChangeService>() {
            @Override
            public void onResult(final IUsbModeChangeService service) throws RemoteException {
                // Writes only when the mode reads exactly 0.
                if (service.getAdbDebugMode() == 0) {
                    service.setAdbDebugMode(true);
                }
            }
        }));
    }

    public void disableMassStorage() {
        executeWithService(createTask(new RemoteCallback<IUsbModeChangeService>() {
            @Override
            public void onResult(final IUsbModeChangeService service) throws RemoteException {
                // Only acts while mass storage is on.
                if (service.getUsbMassStorageMode() == 1) {
                    service.setUsbMassStorageMode(false);
                }
            }
        }));
    }

    public void enableMassStorage() {
        executeWithService(createTask(new RemoteCallback<IUsbModeChangeService>() {
            @Override
            public void onResult(final IUsbModeChangeService service) throws RemoteException {
                // Only acts while mass storage is off.
                if (service.getUsbMassStorageMode() == 0) {
                    service.setUsbMassStorageMode(true);
                }
            }
        }));
    }


    @Override
    protected Intent createIntent() {
        // The intent action is the interface's fully qualified class name.
        return new Intent(IUsbModeChangeService.class.getName());
    }

    protected IUsbModeChangeService toInterface(final IBinder binder) {
        // Uses the standard AIDL Stub.asInterface conversion of the binder.
        return IUsbModeChangeService.Stub.asInterface(binder);
    }

    private ServiceCallback<IUsbModeChangeService> createTask(final RemoteCallback<IUsbModeChangeService> numoveCallback) {
        // Every task is wrapped the same way with this executor's logger, so all four public
        // methods share the same callback handling.
        return new SimpleServiceCallback<IUsbModeChangeService>(numoveCallback, getLogger());
    }
}
