/*
 * Binds both CertificateStorage and CertificateStorage2 to PersistentCertificateMetadataStorage in
 * singleton scope, so code asking for either interface gets that persistent metadata storage.
 */
package net.quaritor.mobicontrol.certificate2;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("cert-meta")
public class CertificateMetadataModule extends BindingModule {
    @Override
    protected void configure() {
        bind(CertificateStorage.class).to(PersistentCertificateMetadataStorage.class).in(Singleton.class);
        bind(CertificateStorage2.class).to(PersistentCertificateMetadataStorage.class).in(Singleton.class);
    }
}
