/*
 * Handles the settings application for the V1 policy level. Enabling makes sure the settings
 * package is allowed to launch; disabling is a no-op. Other control behaviour comes from the base
 * class.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;
import android.content.Context;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class SamsungMdmV1ApplicationControlManager extends BaseSamsungMdmApplicationControlManager {

    @Inject
    protected SamsungMdmV1ApplicationControlManager(@NotNull final Context context,
                                                    @NotNull final ApplicationPolicy applicationPolicy,
                                                    @NotNull final LogDispatcher logger) {
        super(context, applicationPolicy, logger);
    }

    @Override
    protected void doEnableSettingsApplication() throws ApplicationControlManagerException {
        // be sure that settings application is enabled
        if (!doCheckApplicationLaunchEnabled("com.android.settings")) {
            doEnableApplicationLaunch("com.android.settings");
        }

    }

    @Override
    protected void doDisableSettingsApplication() {
        // intentionally does nothing
    }
}
