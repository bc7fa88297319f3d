/*
 * Keeps every base kickoff binding and points EnrollmentReadyCallback at DefaultKickoffService,
 * one instance per injector.
 */
package net.quaritor.mobicontrol.common.configuration2;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.common.kickoff.services.DefaultKickoffService;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentReadyCallback;

@ModuleName("enrollment-kickoff-configuration")
public class EnrollmentKickoffModule extends BaseKickoffModule {
    @Override
    protected void configure() {
        // The super call must come first; without it none of the shared kickoff bindings would
        // exist.
        super.configure();
        bind(EnrollmentReadyCallback.class).to(DefaultKickoffService.class).in(Singleton.class);
    }
}
