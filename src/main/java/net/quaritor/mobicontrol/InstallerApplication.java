/*
 * Configures the installer variant of the injector provider by overriding its factory hooks. They
 * supply a remote-control manager holding only the default key handler, module settings from
 * ModuleFactory, the superclass module list plus a MobiControlModule, a single BinderRegistrar,
 * and an MDM selector wrapping the DefaultMdmSelector. The superclass decides when each hook runs;
 * this class only supplies the pieces and keeps the Handler and Application they need.
 */
package net.quaritor.mobicontrol;

import android.app.Application;
import android.os.Handler;

import com.google.common.base.Optional;
import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.agent.AgentConfig;
import net.quaritor.mobicontrol.injection.AbstractInjectorProvider;
import net.quaritor.mobicontrol.injection.BinderRegistrar;
import net.quaritor.mobicontrol.injection.DefaultRemoteControlHandler;
import net.quaritor.mobicontrol.injection.ModuleBinder;
import net.quaritor.mobicontrol.injection.ModuleSettings;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.selector.DefaultMdmSelector;
import net.quaritor.mobicontrol.model.selector.MdmSelector;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlKey;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlManager;

/**
 * The type Installer application.
 */
public class InstallerApplication extends AbstractInjectorProvider {

    private Handler handler;
    private final Application application;

    /**
     * Instantiates a new Installer application.
     *
     * @param app     the app
     * @param handler the handler
     */
    public InstallerApplication(Application app, Handler handler) {
        // The fields are assigned only after super returns. Any hook the superclass constructor
        // calls would therefore still see handler and application as null.
        super(app, "installer.log", "soti-installer");
        this.handler = handler;
        this.application = app;
    }

    @Override
    protected RemoteControlManager createRemoteControl() {
        RemoteControlManager remoteControlManager = new RemoteControlManager();
        remoteControlManager.register(RemoteControlKey.getDefault(), new DefaultRemoteControlHandler());
        return remoteControlManager;
    }

    @Override
    protected ModuleSettings createSettings() {
        return ModuleFactory.createModules();
    }

    @Override
    protected List<Module> createModules(AgentConfiguration agentConfiguration) {
        // Appends to the superclass list rather than replacing it, so modules from both levels are
        // combined. The AgentConfig values are fixed here and reach their consumers through
        // MobiControlModule's instance binding.
        List<Module> modules = super.createModules(agentConfiguration);
        AgentConfig agentConfig = new AgentConfig(1, 18556, 12, 0, Optional.absent());
        modules.add(new MobiControlModule(getApplication(), handler, agentConfig));
        return modules;
    }

    @Override
    protected List<ModuleBinder> createBinders() {
        final List<ModuleBinder> binders = new ArrayList<ModuleBinder>();
        binders.add(new BinderRegistrar());
        return binders;
    }

    @Override
    protected MdmSelector createCoreFeature() {
        return new SamsungMdmSelector(new DefaultMdmSelector(application));
    }
}
