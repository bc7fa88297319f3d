/*
 * Binds exactly what SamsungMdm4Module binds. Only its annotations differ: they list SAMSUNG_MDM5
 * alone, a value the MDM4 module's recipes also include.
 */
package net.quaritor.mobicontrol;

import android.content.Context;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

@ConfigSet(configs = {Vendor.SAMSUNG})
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM5})
@ModuleName("samsung-core")
public class SamsungMdm5Module extends SamsungMdm4Module {

    public SamsungMdm5Module(@NotNull Context context) {
        super(context);
    }

    @Override
    protected void configure() {
        // This only delegates, so this level has no extra bindings.
        super.configure();
    }

}
