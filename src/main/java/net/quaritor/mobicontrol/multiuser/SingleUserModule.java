/*
 * Binds PrimaryUserChecker to AlwaysPrimaryUserChecker as a singleton, so every query reports the
 * primary user.
 */
package net.quaritor.mobicontrol.multiuser;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Configures services to run in single-user mode.
 */
@ModuleName(value = "multiuser")
public class SingleUserModule extends MultiUserServiceModule {

	@Override
	protected void configure() {
		bind(PrimaryUserChecker.class).to(AlwaysPrimaryUserChecker.class).in(Singleton.class);
	}
}
