/*
 * Guice module named "network" that binds NetworkService to DefaultNetworkService as a singleton.
 * It makes no binding for NetworkInfoProvider.
 */
package net.quaritor.mobicontrol.network;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.networkservice.DefaultNetworkService;
import net.quaritor.mobicontrol.networkservice.NetworkService;

@ModuleName("network")
public class NetworkModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(NetworkService.class).to(DefaultNetworkService.class).in(Singleton.class);
    }
}
