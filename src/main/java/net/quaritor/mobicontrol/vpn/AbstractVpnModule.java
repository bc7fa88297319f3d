/*
 * Base Guice module with three MapBinder factories; subclasses add entries in configure, and Guice
 * merges all entries with the same key and value types into one injectable Map.
 */
package net.quaritor.mobicontrol.vpn;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.vpn.reader.ProtocolSettingsReader;
import net.quaritor.mobicontrol.vpn.reader.VpnClientSettingsReader;

/**
 * Binders of the VPN modules: profile readers by client and protocol code, and the platform
 * backends by {@link VpnProfileKey}.
 */
public abstract class AbstractVpnModule extends BindingModule {

    protected MapBinder<String, VpnClientSettingsReader> getVpnClientSettingsReaderBinder() {
        return MapBinder.newMapBinder(binder(), String.class, VpnClientSettingsReader.class);
    }

    protected MapBinder<String, ProtocolSettingsReader> getVpnProtocolSettingsReaderBinder() {
        return MapBinder.newMapBinder(binder(), String.class, ProtocolSettingsReader.class);
    }

    /**
     * A new binder on each call is fine, because Guice joins the bindings from every call into one
     * map; a duplicate key fails when the injector is created.
     */
    protected MapBinder<VpnProfileKey, VpnSettingsManager> getVpnSettingsManagerBinder() {
        return MapBinder.newMapBinder(binder(), VpnProfileKey.class, VpnSettingsManager.class);
    }
}
