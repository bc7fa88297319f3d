/*
 * Decorates another DeviceAdminHelper so that admin activation handling is handed to the injected
 * Executor. Deactivation, disable requests and password changes still call the wrapped helper
 * directly on the caller's thread.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class AsyncDeviceAdminHelper implements DeviceAdminHelper {

    final DeviceAdminHelper deviceAdminHelper;
    private final Executor executor;
    final LogDispatcher logger;

    @Inject
    public AsyncDeviceAdminHelper(final DeviceAdminHelper deviceAdminHelper, final Executor executor, final LogDispatcher logger) {
        this.deviceAdminHelper = deviceAdminHelper;
        this.executor = executor;
        this.logger = logger;
    }

    @Override
    public void handleAdminActivation() {
        logger.debug("[AsyncDeviceAdminHelper][handleAdminActivation] - begin");

        // The method returns once the work is handed to the executor, so the end log does not wait
        // for the wrapped helper's activation work.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deviceAdminHelper.handleAdminActivation();
            }
        });

        logger.debug("[AsyncDeviceAdminHelper][handleAdminActivation] - end");
    }

    @Override
    public void handleAdminDeactivation() {
        deviceAdminHelper.handleAdminDeactivation();
    }

    @Override
    public void handleAdminDisableRequested() {
        deviceAdminHelper.handleAdminDisableRequested();
    }

    @Override
    public void handleAdminPasswordChanged() {
        deviceAdminHelper.handleAdminPasswordChanged();
    }
}
