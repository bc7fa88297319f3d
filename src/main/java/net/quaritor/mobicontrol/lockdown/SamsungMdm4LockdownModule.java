/*
 * Guice module, annotated with the Samsung device models and vendor config it applies to, that
 * binds the lockdown action and state interfaces to their implementations.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Lockdown on Samsung MDM 4 and later, where KioskMode also turns multi-window off.
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("lockdown")
public class SamsungMdm4LockdownModule extends LockdownModule {

    @Override
    protected void bindLockdown() {
        // Singleton scope gives every injection point the same manager instance and the same
        // processor instance.
        bind(LockdownActions.class).to(SamsungMdm4LockdownManager.class).in(Singleton.class);
        bind(LockdownStateManager.class).to(LockdownProcessor.class).in(Singleton.class);
    }
}
