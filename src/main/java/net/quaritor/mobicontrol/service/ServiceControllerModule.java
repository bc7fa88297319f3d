/*
 * Guice module that binds the restart scheduler and the control receiver as singletons, so each is
 * created once per injector. One uses Guice's Singleton scope and the other javax.inject's, and
 * Guice honors both.
 */
package net.quaritor.mobicontrol.service;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Service controller module.
 */
@ModuleName("service-controller")
public class ServiceControllerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(RestartServiceScheduler.class).in(Singleton.class);
        bind(ControlServiceController.class).in(javax.inject.Singleton.class);
    }

}
