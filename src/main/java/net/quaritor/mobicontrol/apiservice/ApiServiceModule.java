/*
 * Registers the API service's two handlers with the agent's command registries when the injector
 * installs this module.
 */
package net.quaritor.mobicontrol.apiservice;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The API service other applications bind to: "apply apiservice [wipe]" enables or disables it,
 * "identify_package_certificate" logs the signatures a caller would need.
 */
@ModuleName("apiservice")
public class ApiServiceModule extends BindingModule {

    @Override
    protected void configure() {
        // Keyed by the service name, so the apply registry maps that name to this handler.
        getApplyCommandBinder().addBinding(ApiServiceCommand.serviceName).to(ApiServiceCommand.class);
        getScriptCommandBinder().addBinding(PackageCertificateCommand.commandName).to(PackageCertificateCommand.class);
    }
}
