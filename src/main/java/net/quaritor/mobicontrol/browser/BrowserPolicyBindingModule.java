/*
 * Guice module base for browser policy. configure creates a map binder from PolicyScope to
 * BrowserPolicyHandler, binds BrowserSettingsProvider, and binds the @BrowserFeature
 * FeatureProcessor to CombinedBrowserPolicyProcessor, which receives the resulting map.
 */
package net.quaritor.mobicontrol.browser;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.container.PolicyScope;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

public class BrowserPolicyBindingModule extends BindingModule {
    private MapBinder<PolicyScope, BrowserPolicyHandler> handlers;

    @Override
    protected void configure() {
        handlers = MapBinder.newMapBinder(binder(), PolicyScope.class, BrowserPolicyHandler.class);
        bind(BrowserSettingsProvider.class);
        bind(FeatureProcessor.class).annotatedWith(BrowserFeature.class).to(CombinedBrowserPolicyProcessor.class);
    }

    /**
     * Holds null until configure has run, so subclasses call super.configure() before they add
     * handlers.
     */
    public MapBinder<PolicyScope, BrowserPolicyHandler> handlers() {
        return handlers;
    }
}
