/*
 * Wires the hotspot feature into injection: it binds one shared manager and one security
 * converter, and registers the apply handler, the script command and the snapshot item, each under
 * its class's NAME key.
 */
package net.quaritor.mobicontrol.wifi.ap;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The Wi-Fi hotspot: apply "WifiAp", script command "wifiapenable" and the WifiApStatus snapshot
 * item.
 */
@ModuleName("wifi-ap")
public class WifiApModule extends BindingModule {

    @Override
    protected void configure() {
        // Singleton scope means every handler, command and snapshot item that asks for a
        // WifiApManager gets the same instance.
        bind(WifiApManager.class).to(EnterpriseWifiApManager.class).in(Singleton.class);
        bind(WifiApSecurityConverter.class).to(GingerbreadSecurityConverter.class).in(Singleton.class);
        getApplyCommandBinder().addBinding(WifiApApplyHandler.NAME).to(WifiApApplyHandler.class);
        getScriptCommandBinder().addBinding(WifiApEnableCommand.NAME).to(WifiApEnableCommand.class);
        getSnapshotItemBinder().addBinding(WifiApSnapshotItem.NAME).to(WifiApSnapshotItem.class);
    }
}
