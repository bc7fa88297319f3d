/*
 * Binding module for the listed Samsung MDM device models that wires up the phone limits and call
 * restriction features. It registers apply-command handlers under PhoneLimits and CallRestriction
 * and adds the reset_phone_limits script command. It also binds each feature's manager, storage
 * and processor, exposing the processors as FeatureProcessor under the PhoneLimits and
 * CallRestriction annotations.
 */
package net.quaritor.mobicontrol.phone;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.model.DeviceModel;

@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM2,
        DeviceModel.SAMSUNG_MDM21,
        DeviceModel.SAMSUNG_MDM3,
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5
})
@ModuleName("telephony-limits")
public class SamsungMdmV2PhoneRestrictionsModule extends BindingModule{

    @Override
    protected void configure() {
        // These apply-command keys are the same names as the settings sections read by
        // PhoneLimitsStorage and CallRestrictionStorage.
        getApplyCommandBinder().addBinding("PhoneLimits").to(ApplyPhoneLimitHandler.class);
        getApplyCommandBinder().addBinding("CallRestriction").to(ApplyCallRestrictionHandler.class);
        getScriptCommandBinder().addBinding(ResetPhoneLimits.NAME).to(ResetPhoneLimits.class);

        bind(PhoneLimitsManager.class);
        bind(FeatureProcessor.class).annotatedWith(PhoneLimits.class).to(PhoneLimitsProcessor.class);
        bind(PhoneLimitsStorage.class);

        bind(CallRestrictionManager.class);
        bind(FeatureProcessor.class).annotatedWith(CallRestriction.class).to(CallRestrictionProcessor.class);
        bind(CallRestrictionStorage.class);
    }
}
