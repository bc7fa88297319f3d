/*
 * Takes the "lockdown" name on the listed MDM models. Its recipe match scores 5, which beats the
 * unconstrained LockdownModule at 0. It swaps only the manager and the processor and inherits all
 * other lockdown bindings.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * Lockdown where the vendor's device management disables the other launchers; the status bar is
 * blocked through StatusBarManager.
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM1, DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21,
        DeviceModel.SAMSUNG_MDM3, DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321, DeviceModel.AMAZON_MDM1})
@ModuleName("lockdown")
public class EnterpriseLockdownModule extends LockdownModule {

    @Override
    protected void bindLockdown() {
        // This override replaces LockdownModule.bindLockdown entirely, so the generic pending
        // action worker is not registered on these devices.
        bind(LockdownActions.class).to(EnterpriseLockdownManager.class).in(Singleton.class);
        bind(LockdownStateManager.class).to(LockdownProcessor.class).in(Singleton.class);
    }
}
