/*
 * Wires the access-list feature for the listed device models. WifiAccessListManager is bound to
 * SamsungV3WifiAccessListManager, and WifiAccessListProcessor becomes a singleton. The
 * FeatureProcessor qualified by AccessRuleQualifier resolves to that processor. The apply command
 * named WifiAccessRuleSetting.ruleName is mapped to WifiAccessRuleSetting.
 */
package net.quaritor.mobicontrol.wifi.accessrule;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Wi-Fi SSID exception and deny lists of Samsung MDM 3 and later: apply "WifiAccessRule".
 */
@ConfigRecipes({DeviceModel.SAMSUNG_MDM3, DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ConfigSet(Vendor.SAMSUNG)
@ModuleName("wifi-access-rule")
public class SamsungWifiAccessRuleModule extends BindingModule {
    @Override
    protected void configure() {
        bind(WifiAccessListManager.class).to(SamsungV3WifiAccessListManager.class).in(Singleton.class);
        bind(WifiAccessListProcessor.class).in(Singleton.class);
        // The processor class is already bound as a singleton, so injecting the qualified
        // FeatureProcessor yields that one shared instance rather than a new one.
        bind(FeatureProcessor.class).annotatedWith(AccessRuleQualifier.class).to(WifiAccessListProcessor.class);
        getApplyCommandBinder().addBinding(WifiAccessRuleSetting.ruleName).to(WifiAccessRuleSetting.class);
    }
}
