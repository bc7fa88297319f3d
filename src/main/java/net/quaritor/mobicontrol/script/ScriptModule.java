/*
 * Binds the script engine's shared pieces. The call to getScriptCommandBinder creates the
 * script-command map even when no module adds to it. The second binding lets the file executor be
 * injected under the ScriptExecutorBinding annotation.
 */
package net.quaritor.mobicontrol.script;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The script engine: the script-command map that the other modules fill (bound here so that it
 * exists even when no module adds to it) and the script file runner features ask for.
 */
@ModuleName("script")
public class ScriptModule extends BindingModule {

    @Override
    protected void configure() {
        getScriptCommandBinder();
        bind(ScriptFileExecutor.class).annotatedWith(ScriptExecutorBinding.class).to(ScriptFileExecutor.class);
    }
}
