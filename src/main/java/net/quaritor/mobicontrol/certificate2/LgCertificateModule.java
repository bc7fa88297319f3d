/*
 * Guice module for the LG device models and vendor listed in its annotations. It binds
 * LgCredentialStorage as the certificate installer, CredentialStorageCertificateManager as the
 * certificate store and DefaultCertificateProcessor as the processor, all as singletons. It also
 * registers the CERT snapshot item and the certimport and certdelete script commands.
 */
package net.quaritor.mobicontrol.certificate2;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(recipes = {
        DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31
})
@ConfigSet(configs = Vendor.LG)
@ModuleName("certificate")
public class LgCertificateModule extends BindingModule {
    @Override
    protected void configure() {
        bind(CertificateInstaller.class).to(LgCredentialStorage.class).in(Singleton.class);
        bind(CertificateStore2.class).to(CredentialStorageCertificateManager.class).in(Singleton.class);
        bind(CertificateProcessor.class).to(DefaultCertificateProcessor.class).in(Singleton.class);

        getSnapshotItemBinder().addBinding("CERT").to(CertificateListItem.class);

        getScriptCommandBinder().addBinding("certimport").to(CertificateImportCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certdelete").to(CertificateDeleteCommand.class).in(Singleton.class);
    }
}
