/*
 * Narrows the Motorola module to the MX134 and MX321 recipes, with a version requirement of minor
 * 14. It inherits every Motorola binding through super.configure() and then adds a settings
 * service singleton and two more script commands.
 */
package net.quaritor.mobicontrol.device;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.device.backlight.BacklightCommand;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.settings.MotorolaSdCardCommand;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;

/**
 * Motorola Mx specific device module.
 */
@ConfigRecipes(recipes = {
        DeviceModel.MOTOROLA_MX134,
        DeviceModel.MOTOROLA_MX321
})
@VersionRequirement(minor = 14)
@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(value = "device")
public class MotorolaMxDeviceModule extends MotorolaDeviceModule {

    @Override
    protected void configure() {
        super.configure();
        // This is javax.inject.Singleton rather than the Guice one, and Guice honours both as the
        // singleton scope.
        bind(MotorolaSettingsService.class).in(Singleton.class);
        // These names are added to the same script command map binder as the parent's, so the MX
        // model sees all five commands.
        getScriptCommandBinder()
                .addBinding("sdcard")
                .to(MotorolaSdCardCommand.class);

        getScriptCommandBinder()
                .addBinding("setbacklight")
                .to(BacklightCommand.class);
    }
}
