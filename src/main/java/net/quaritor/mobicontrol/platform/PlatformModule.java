/*
 * Guice module registered under the name "platform". It binds the signature and certificate
 * detectors as singletons and adds two certificate snapshot items through the snapshot item
 * binder.
 */
package net.quaritor.mobicontrol.platform;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;
import net.quaritor.mobicontrol.signature.CertificateDetector;
import net.quaritor.mobicontrol.signature.snapshot.DeviceAgentCertificateSnapshot;
import net.quaritor.mobicontrol.signature.snapshot.PlatformCertificateSnapshot;

/**
 * The platform's signature: how the agent's signing compares to the platform's, and both
 * certificates in the snapshot.
 */
@ModuleName("platform")
public class PlatformModule extends BindingModule {

    @Override
    protected void configure() {
        bind(CertificateDetector.class).in(Singleton.class);
        bind(ApplicationSignatureDetector.class).in(Singleton.class);
        // Each snapshot class supplies its own SNAPSHOT_NAME as the key under which it is added to
        // the snapshot items.
        getSnapshotItemBinder().addBinding(PlatformCertificateSnapshot.SNAPSHOT_NAME).to(PlatformCertificateSnapshot.class);
        getSnapshotItemBinder().addBinding(DeviceAgentCertificateSnapshot.SNAPSHOT_NAME).to(DeviceAgentCertificateSnapshot.class);
    }
}
