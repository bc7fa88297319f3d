package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("app-control")
public class GenericAppManagerModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(ApplicationManager.class).to(GenericApplicationManager.class).in(Singleton.class);
		// Installation calls are no-ops here; the bound manager always returns false.
		bind(ApplicationInstallationManager.class).to(DummyApplicationInstallationManager.class).in(Singleton.class);
	}
}
