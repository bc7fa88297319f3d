/*
 * Guice module named apn that binds ApnManager to GenericMdmApnSettingsManager as a singleton.
 */
package net.quaritor.mobicontrol.apn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName(value = "apn")
public class DefaultApnModule extends ApnModule {
	@Override
	protected void configure() {
		super.configure();
		// The base module's bindings are applied first, and then this binding is added.
		bind(ApnManager.class).to(GenericMdmApnSettingsManager.class).in(Singleton.class);
	}
}
