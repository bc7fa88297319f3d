/*
 * Adds KioskMode and EmailPolicy bindings to the MDM2 set.
 */
package net.quaritor.mobicontrol;

import android.app.enterprise.DateTimePolicy;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.kioskmode.KioskMode;
import android.content.Context;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM3})
@ConfigSet(configs = {Vendor.SAMSUNG})
@ModuleName("samsung-core")
public class SamsungMdm3Module extends SamsungMdm2Module {

    public SamsungMdm3Module(@NotNull Context context) {
        super(context);
    }

    @Override
    protected void configure() {
        // Super runs first, and it in turn calls the overridden configureDateTimePolicy below.
        super.configure();

        // KioskMode comes from its static getInstance with the stored context, not from the device
        // manager.
        bind(KioskMode.class).toInstance(KioskMode.getInstance(getContext()));
    }

    @Override
    protected void configureDateTimePolicy(EnterpriseDeviceManager deviceManager) {
        // This override replaces the parent's body without calling super, so DateTimePolicy must
        // be bound again here or it would be missing.
        bind(DateTimePolicy.class).toInstance(deviceManager.getDateTimePolicy());
        bind(EmailPolicy.class).toInstance(deviceManager.getEmailPolicy());
    }

}
