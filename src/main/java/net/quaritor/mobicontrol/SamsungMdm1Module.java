/*
 * Extends the core Samsung module so that it also binds RestrictionPolicy.
 */
package net.quaritor.mobicontrol;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.Context;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM1})
@VersionRequirement(minor = 11)
@ConfigSet(configs = {Vendor.SAMSUNG})
@ModuleName("samsung-core")
public class SamsungMdm1Module extends SamsungCoreModule {
    // Kept here because the parent's context field is private.
    private final Context context;

    public SamsungMdm1Module(@NotNull final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void configure() {
        // Super must run first to bind the manager and the three core policies.
        super.configure();

        // A second manager is built here, so the restriction policy comes from a different
        // instance than the bound EnterpriseDeviceManager.
        final EnterpriseDeviceManager deviceManager = new EnterpriseDeviceManager(context);
        bind(RestrictionPolicy.class).toInstance(deviceManager.getRestrictionPolicy());
    }
}
