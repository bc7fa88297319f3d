/*
 * Wires the certificate feature for the Amazon vendor configuration. It binds the certificate
 * store to AmazonCertificateManager and the processor to its default implementation, all as
 * singletons, and registers the "certimport" and "certdelete" script commands.
 */
package net.quaritor.mobicontrol.certificate2;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigSet(
        configs = {Vendor.AMAZON })
@ModuleName("certificate")
public class CertificateModule2 extends BindingModule {

    @Override
    protected void configure() {
        bind(CertificateStore2.class).to(AmazonCertificateManager.class).in(Singleton.class);
        bind(CertificateProcessor.class).to(DefaultCertificateProcessor.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certimport").to(CertificateImportCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certdelete").to(CertificateDeleteCommand.class).in(Singleton.class);
    }

}
