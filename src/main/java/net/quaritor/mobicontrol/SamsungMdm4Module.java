/*
 * Adds the EnterpriseLicenseManager binding on top of everything SamsungMdm3Module binds.
 */
package net.quaritor.mobicontrol;

import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.Context;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

@ConfigSet(configs = {Vendor.SAMSUNG})
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ModuleName("samsung-core")
public class SamsungMdm4Module extends SamsungMdm3Module {

    public SamsungMdm4Module(@NotNull Context context) {
        super(context);
    }

    @Override
    protected void configure() {
        // Super runs first, so the full MDM2 and MDM3 set, including KioskMode and EmailPolicy, is
        // already in place.
        super.configure();

        // The license manager is obtained through its static getInstance, using the context from
        // getContext.
        bind(EnterpriseLicenseManager.class).toInstance(EnterpriseLicenseManager.getInstance(getContext()));
    }

}
