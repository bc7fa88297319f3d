/*
 * Guice module that binds the Samsung EnterpriseDeviceManager, plus three policy objects taken
 * from it, as fixed instances built from the application context.
 */
package net.quaritor.mobicontrol;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.MiscPolicy;
import android.content.Context;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Injection module that provides the core Samsung MDM policies.
 */
@ConfigRecipes(recipes = { DeviceModel.SAMSUNG_MDM1 })
@VersionRequirement(build = 10)
@ConfigSet(configs = { Vendor.SAMSUNG })
@ModuleName("samsung-core")
public class SamsungCoreModule extends AbstractModule {
    private final Context context;

    /**
     * A parameterized constructor.
     *
     * @param context the application context
     */
    public SamsungCoreModule(final Context context) {
        // Construction fails on a null context, before configure could try to build a manager from
        // it.
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        this.context = context;
    }

    @Override
    protected void configure() {
        // The manager is constructed directly rather than looked up as a system service, and each
        // bound policy comes from this one manager.
        final EnterpriseDeviceManager deviceManager = new EnterpriseDeviceManager(context);

        // toInstance binds these exact objects, so every injection point gets the same manager and
        // policies for the life of the injector.
        bind(EnterpriseDeviceManager.class).toInstance(deviceManager);
        bind(ExchangeAccountPolicy.class).toInstance(deviceManager.getExchangeAccountPolicy());
        bind(ApplicationPolicy.class).toInstance(deviceManager.getApplicationPolicy());
        bind(MiscPolicy.class).toInstance(deviceManager.getMiscPolicy());
    }
}
