/*
 * Guice module that registers the scanning UI's collaborators as singletons, so within one
 * injector every request for them gets the same instance. ScanActivityProvider is bound by its
 * interface to the implementation that chooses between the scanner and camera screens from
 * hardware info. The other types are bound as themselves, with only their scope set.
 */
package net.quaritor.mobiscan;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.ui.LogoProvider;
import net.quaritor.mobiscan.decode.DecodeHandler;
import net.quaritor.mobiscan.service.AgentInstallFlow;
import net.quaritor.mobiscan.service.ScanActivityProviderImpl;
import net.quaritor.mobiscan.ui.controller.CameraController;
import net.quaritor.mobiscan.ui.controller.KickoffController;
import net.quaritor.mobiscan.ui.controller.ScannerController;

@ModuleName("mobiscan-ui")
public class UiModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(ScanActivityProvider.class).to(ScanActivityProviderImpl.class).in(Singleton.class);

        bind(ScannerController.class).in(Singleton.class);
        bind(CameraController.class).in(Singleton.class);

        bind(AgentInstallFlow.class).in(Singleton.class);
        bind(KickoffController.class).in(Singleton.class);

        bind(LogoProvider.class).in(Singleton.class);
        bind(DecodeHandler.class).in(Singleton.class);
    }
}
