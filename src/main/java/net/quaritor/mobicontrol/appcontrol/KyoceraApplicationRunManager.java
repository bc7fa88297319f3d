/*
 * Stops a package's processes through the Kyocera policy manager, acting as the device admin
 * component.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class KyoceraApplicationRunManager implements ApplicationRunManager {

    @NotNull
    private final MdmPolicyManager mdmPolicyManager;
    @NotNull
    private final ComponentName deviceAdmin;
    @NotNull
    private final LogDispatcher logger;

    @Inject
    public KyoceraApplicationRunManager(@NotNull final MdmPolicyManager mdmPolicyManager,
                                        @Admin @NotNull final ComponentName deviceAdmin,
                                        @NotNull final LogDispatcher logger) {
        this.mdmPolicyManager = mdmPolicyManager;
        this.deviceAdmin = deviceAdmin;
        this.logger = logger;
    }

    @Override
    public boolean stopApplication(final String packageName) {
        logger.debug("[KyoceraApplicationRunManager][stopApplication]");
        // The package name goes straight to stopProcessByPackage. The method returns that call's
        // boolean as is, with no retry or fallback when it reports false.
        return mdmPolicyManager.stopProcessByPackage(deviceAdmin, packageName);
    }
}
