/*
 * Registers AgentConfigurationManager as a singleton and adds ResetRcDetectionCommand to the
 * script command binder under its RESET_FAILED_FLAG_COMMAND key.
 */
package net.quaritor.mobicontrol.model;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The device model choice made by hand and the command that resets the remote control detection.
 */
@ModuleName("model")
public class ModelModule extends BindingModule {

    @Override
    protected void configure() {
        // There is one manager per injector; DefaultMdmSelector builds its own instance, which
        // reads the same preferences file.
        bind(AgentConfigurationManager.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(ResetRcDetectionCommand.RESET_FAILED_FLAG_COMMAND).to(ResetRcDetectionCommand.class);
    }
}
