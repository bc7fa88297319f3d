/*
 * Registers the CERT snapshot item and the certimport command under the same keys as
 * CertificateModule3, but binds them to client-certificate classes; ClientCertificateListItem
 * reports only the client certificate, at index 1.
 */
package net.quaritor.mobicontrol.certificate2;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@VersionRequirement(build = 13)
@ModuleName("certificate")
public class CertificateSnapshotModule extends BindingModule {
    @Override
    protected void configure() {
        getSnapshotItemBinder().addBinding(CertificateListItem.CERT_PREFIX).to(ClientCertificateListItem.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(CertificateImportCommand.COMMAND_NAME).to(ClientCertificateImportCommand.class);
    }
}
