/*
 * Base Guice module for multiuser support that binds PrimaryUserService.
 */
package net.quaritor.mobicontrol.multiuser;

import com.google.inject.AbstractModule;

public class MultiUserServiceModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(PrimaryUserService.class);
	}
}
