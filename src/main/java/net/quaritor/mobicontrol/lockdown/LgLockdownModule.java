/*
 * Wins "lockdown" on the LG MDM models with the LG vendor, with recipe and vendor together scoring
 * 7. It binds the LG manager and a navigator that is aware of the browser restriction.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.lockdown.kiosk.BrowserAwareNavigator;
import net.quaritor.mobicontrol.lockdown.kiosk.LauncherNavigator;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Lockdown on LG devices: launchers are disabled as packages, and the kiosk's links respect the
 * LG browser restriction.
 */
@ConfigRecipes(recipes = {DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31})
@ConfigSet(configs = Vendor.LG)
@ModuleName("lockdown")
public class LgLockdownModule extends LockdownModule {

    @Override
    protected void bindLockdown() {
        // Unscoped, unlike the processor below, so Guice builds a new LgLockdownManager for each
        // injection.
        bind(LockdownActions.class).to(LgLockdownManager.class);
        bind(LockdownStateManager.class).to(LockdownProcessor.class).in(Singleton.class);
        // Only this module overrides the LauncherNavigator binding; the other lockdown modules
        // shown here leave it unbound.
        bind(LauncherNavigator.class).to(BrowserAwareNavigator.class);
    }
}
