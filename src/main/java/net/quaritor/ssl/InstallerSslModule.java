/*
 * Guice module named "ssl-module" whose configure adds nothing beyond BaseSslModule's bindings.
 */
package net.quaritor.ssl;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("ssl-module")
public class InstallerSslModule extends BaseSslModule {

    @Override
    protected void configure() {
        super.configure();
    }

}
