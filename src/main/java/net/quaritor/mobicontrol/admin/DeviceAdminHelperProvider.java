/*
 * Supplies DeviceAdminHelper instances for injection by wrapping the injected
 * DefaultDeviceAdminHelper in an AsyncDeviceAdminHelper that is given the provider's executor and
 * logger.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class DeviceAdminHelperProvider implements Provider<DeviceAdminHelper> {
    private final DefaultDeviceAdminHelper defaultDeviceAdminHelper;
    private final Executor executor;
    private final LogDispatcher logger;

    @Inject
    public DeviceAdminHelperProvider(final DefaultDeviceAdminHelper defaultDeviceAdminHelper, final Executor executor, final LogDispatcher logger) {
        this.defaultDeviceAdminHelper = defaultDeviceAdminHelper;
        this.executor = executor;
        this.logger = logger;
    }

    @Override
    public DeviceAdminHelper get() {
        // Each call builds a new wrapper object; the returned instances share the same delegate,
        // executor and logger held by this provider.
        return new AsyncDeviceAdminHelper(defaultDeviceAdminHelper, executor, logger);
    }
}
