/*
 * Guice module that binds AmazonPolicyManager to one instance built from the injected Android
 * Context. The class annotations tie the module to the AMAZON_MDM1 recipe, the "amazon-core"
 * module name and the AMAZON vendor config set.
 */
package net.quaritor.mobicontrol;

import android.content.Context;

import com.amazon.policy.AmazonPolicyManager;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(recipes = DeviceModel.AMAZON_MDM1)
@ModuleName("amazon-core")
@ConfigSet(configs = Vendor.AMAZON)
public class AmazonPolicyModule extends AbstractModule {

    private final Context context;

    @Inject
    public AmazonPolicyModule( Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // toInstance creates the manager once, when configure runs, so every injection point
        // receives that same object.
        bind(AmazonPolicyManager.class).toInstance( AmazonPolicyManager.newInstance(context));
    }
}
