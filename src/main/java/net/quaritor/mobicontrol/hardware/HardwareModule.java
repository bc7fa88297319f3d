/*
 * Guice bindings for the hardware services. The four signal strength converters are collected into
 * one Set<SignalStrengthConverter>, which DefaultTelephonyInfo receives, and battery, telephony,
 * network and hardware info are each bound as singletons. Since the class is abstract, it is
 * installed through a subclass.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.hardware.signal.CdmaSignalStrengthConverter;
import net.quaritor.mobicontrol.hardware.signal.GsmSignalStrengthConverter;
import net.quaritor.mobicontrol.hardware.signal.LteSignalStrengthReceiver;
import net.quaritor.mobicontrol.hardware.signal.SignalStrengthConverter;
import net.quaritor.mobicontrol.hardware.signal.TdScdmaSignalStrengthReceiver;
import net.quaritor.mobicontrol.network.DefaultNetworkInfo;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

public abstract class HardwareModule extends AbstractModule {

    @Override
    protected void configure() {
        // Each addBinding adds one element to the injected set; all four are singletons, so every
        // injection sees the same converter instances.
        final Multibinder<SignalStrengthConverter> m = Multibinder.newSetBinder(binder(), SignalStrengthConverter.class);

        //register signal strength receivers
        m.addBinding().to(LteSignalStrengthReceiver.class).in(Singleton.class);
        m.addBinding().to(GsmSignalStrengthConverter.class).in(Singleton.class);
        m.addBinding().to(TdScdmaSignalStrengthReceiver.class).in(Singleton.class);
        m.addBinding().to(CdmaSignalStrengthConverter.class).in(Singleton.class);

        bind(BatteryStatusReader.class).in(Singleton.class);
        // One shared DefaultTelephonyInfo means every TelephonyInfo user reads the same
        // signalStrength field and telephony manager.
        bind(TelephonyInfo.class).to(DefaultTelephonyInfo.class).in(Singleton.class);
        bind(NetworkInfoProvider.class).to(DefaultNetworkInfo.class).in(Singleton.class);

        // Bound to itself as a singleton, so its in-memory IMEI cache is shared by everything that
        // injects it.
        bind(DefaultHardwareInfo.class).in(Singleton.class);
    }
}
