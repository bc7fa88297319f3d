/*
 * Binds PrimaryUserChecker to AndroidPrimaryUserChecker as a singleton. Its configure replaces the
 * base method without calling super, so the base PrimaryUserService binding is not made here.
 */
package net.quaritor.mobicontrol.multiuser;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@VersionRequirement(minor = 17)
@ModuleName(value = "multiuser")
@EnabledModule
public class AndroidMultiUserModule extends MultiUserServiceModule {

	@Override
	protected void configure() {
		bind(PrimaryUserChecker.class).to(AndroidPrimaryUserChecker.class).in(Singleton.class);
	}
}
