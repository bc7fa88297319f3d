/*
 * Binds BatteryStatusReader in singleton scope, so every injection point in one injector shares a
 * single reader. The module adds nothing else.
 */
package net.quaritor.mobicontrol.hardware.component;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.hardware.BatteryStatusReader;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Hardware components beside those MobiControlModule binds: the battery.
 */
@ModuleName("hardware-component")
public class HardwareComponentModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(BatteryStatusReader.class).in(Singleton.class);
    }
}
