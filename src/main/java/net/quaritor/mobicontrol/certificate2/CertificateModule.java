/*
 * Registers the certificate feature's dependency-injection bindings for the Motorola config set.
 * It maps each certificate interface to its device-specific class as a singleton and supplies the
 * string "1" under the certificate qualifier. It also adds three script commands and one snapshot
 * item type.
 */
package net.quaritor.mobicontrol.certificate2;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.command.ExecuteShellCmd;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;

@ModuleName("certificate")
@ConfigSet(configs = Vendor.MOTOROLA)
public class CertificateModule extends BindingModule {

    @Override
    protected void configure() {
        // MasterCertificateInstaller receives this qualified string as its version and appends it
        // to its alias prefix, so changing it changes the alias under which the master certificate
        // is installed and looked up.
        bind(String.class).annotatedWith(CertificateBinding.class).toInstance("1"); //this is for xmlAPI
        bind(CertInstallerBinder.class).in(Singleton.class);

        bind(CertificateInstaller.class).to(MotorolaCertificateStorage.class).in(Singleton.class);

        bind(CertificateStore2.class).to(MotoCertificateManager.class).in(Singleton.class);
        bind(CertificateProcessor.class).to(DefaultCertificateProcessor.class).in(Singleton.class);
        bind(CertificateRestoreManager.class).in(Singleton.class);
        bind(MasterCertificateInstaller.class).in(Singleton.class);
        bind(CertificateSource.class).to(MotorolaCertificateMetadataLister.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certimport").to(CertificateImportCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certdelete").to(CertificateDeleteCommand.class).in(Singleton.class);
        getSnapshotItemBinder().addBinding("CERT").to(CertificateListItem.class);
        getScriptCommandBinder().addBinding("execute_shell").to(ExecuteShellCmd.class).in(Singleton.class);
    }
}
