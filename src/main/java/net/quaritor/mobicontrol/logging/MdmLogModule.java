/*
 * Guice module declared for the three DeviceModel values listed in ConfigRecipes. It maps the
 * apply command "MdmLog" and the script command "retrieve_mdm_log" to their classes, binds the
 * LoggerQualifier FeatureProcessor to MdmLogProcessor, and makes MdmLogService a single shared
 * instance.
 */
package net.quaritor.mobicontrol.logging;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

@ConfigRecipes({DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ModuleName(value = "mdm-log")
public class MdmLogModule extends BindingModule {

    @Override
    protected void configure() {
        getApplyCommandBinder().addBinding("MdmLog").to(MdmLogger.class);
        getScriptCommandBinder().addBinding("retrieve_mdm_log").to(RetrieveMdmLogCommand.class);

        bind(FeatureProcessor.class).annotatedWith(LoggerQualifier.class).to(MdmLogProcessor.class);

        bind(MdmLogService.class).in(Singleton.class);
        // Untargeted binding, with no scope given here.
        bind(MdmLogSettingsReader.class);
    }
}
