/*
 * Wires the certificate feature: the import script command runs through
 * DefaultCertificateProcessor, which uses CredentialCertificateStore, which hands installs to
 * SystemCertificateInstaller. It also registers CertificateListItem under the CERT snapshot key
 * and a pending-action worker for certificate installs, and carries a version requirement.
 */
package net.quaritor.mobicontrol.certificate2;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

@VersionRequirement(minor = 14)
@ModuleName("certificate")
public class CertificateModule3 extends BindingModule {
    @Override
    protected void configure() {
        bind(CertificateInstaller.class).to(SystemCertificateInstaller.class).in(Singleton.class);
        bind(CertificateStore2.class).to(CredentialCertificateStore.class).in(Singleton.class);
        bind(CertificateProcessor.class).to(DefaultCertificateProcessor.class).in(Singleton.class);

        getSnapshotItemBinder().addBinding(CertificateListItem.CERT_PREFIX).to(CertificateListItem.class).in(Singleton.class);
        // The command binding has no scope, unlike the others here.
        getScriptCommandBinder().addBinding(CertificateImportCommand.COMMAND_NAME).to(CertificateImportCommand.class);

        getPendingActionWorkerBinder().addBinding(PendingActionType.INSTALL_CERTIFICATE).to(PendingCertificateInstallAction.class);
    }
}
