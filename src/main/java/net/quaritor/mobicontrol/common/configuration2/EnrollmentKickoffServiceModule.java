/*
 * Same base bindings as the other kickoff module, but EnrollmentReadyCallback resolves to
 * AlternateKickoffService as a per-injector singleton.
 */
package net.quaritor.mobicontrol.common.configuration2;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.common.kickoff.services.AlternateKickoffService;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentReadyCallback;

/**
 * Carries the same module name as EnrollmentKickoffModule.
 */
@ModuleName("enrollment-kickoff-configuration")
public class EnrollmentKickoffServiceModule extends BaseKickoffModule {
    @Override
    protected void configure() {
        super.configure();
        bind(EnrollmentReadyCallback.class).to(AlternateKickoffService.class).in(Singleton.class);
    }
}
