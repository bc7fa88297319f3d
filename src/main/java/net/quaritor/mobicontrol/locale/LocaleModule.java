/*
 * Guice module that wires locale changing: LocaleSetter resolves to LocaleChangeHandler as a
 * singleton. The "setlocale" name maps to SetLocaleCommand in the script command map and to
 * LocaleChangeLauncher in the URI launcher map. The class annotations attach the listed model
 * recipes, vendor config set, minor version 14 and the module name "locale".
 */
package net.quaritor.mobicontrol.locale;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.lockdown.kiosk.LocaleChangeLauncher;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.settings.LocaleChangeHandler;

/**
 * Locale module.
 */
@ConfigRecipes(recipes = { DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321 })
@VersionRequirement(minor = 14)
@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(value = "locale")
public class LocaleModule extends BindingModule {

    @Override
    protected void configure() {
        bind(LocaleSetter.class).to(LocaleChangeHandler.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(SetLocaleCommand.COMMAND_NAME).to(SetLocaleCommand.class).in(Singleton.class);
        // Reuses the script command's name, so one name reaches both the command path and the URI
        // path.
        getUriLauncherMapBinder().addBinding(SetLocaleCommand.COMMAND_NAME).to(LocaleChangeLauncher.class);
    }
}
