/*
 * Binds the certificate components for Samsung devices matching any of the listed MDM config
 * recipes. Installer, store, processor and source interfaces are mapped to their Samsung or
 * default implementations as singletons. The module also registers a CERT snapshot item, the
 * certimport and certdelete script commands, and the worker that handles INSTALL_CERTIFICATE
 * pending actions.
 */
package net.quaritor.mobicontrol.certificate2;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

import static net.quaritor.mobicontrol.model.DeviceModel.SAMSUNG_MDM2;
import static net.quaritor.mobicontrol.model.DeviceModel.SAMSUNG_MDM21;
import static net.quaritor.mobicontrol.model.DeviceModel.SAMSUNG_MDM3;
import static net.quaritor.mobicontrol.model.DeviceModel.SAMSUNG_MDM4;
import static net.quaritor.mobicontrol.model.DeviceModel.SAMSUNG_MDM401;
import static net.quaritor.mobicontrol.model.DeviceModel.SAMSUNG_MDM5;

@ModuleName("certificate")
@ConfigSet(Vendor.SAMSUNG)
@ConfigRecipes({
        SAMSUNG_MDM2,
        SAMSUNG_MDM21,
        SAMSUNG_MDM3,
        SAMSUNG_MDM4,
        SAMSUNG_MDM401,
        SAMSUNG_MDM5
})
public class SamsungCertificateModule extends BindingModule {
    @Override
    protected void configure() {
        bind(CertificateStorageSync.class).in(Singleton.class);
        bind(PendingCertificateStore.class).in(Singleton.class);
        bind(CertificateInstaller.class).to(SecurityPolicyCertificateManager.class).in(Singleton.class);
        // Routes the CertificateStore2 interface to the singleton SamsungCertificateManager, so
        // its subscriptions and pending-action handling work on the same instance.
        bind(CertificateStore2.class).to(SamsungCertificateManager.class).in(Singleton.class);
        bind(CertificateProcessor.class).to(DefaultCertificateProcessor.class).in(Singleton.class);

        getSnapshotItemBinder().addBinding("CERT").to(CertificateAddNotifier.class);

        bind(CertificateSource.class).to(SamsungDeviceCertMetadata.class).in(Singleton.class);

        getScriptCommandBinder().addBinding("certimport").to(CertificateImportCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certdelete").to(CertificateDeleteCommand.class).in(Singleton.class);

        // Pairs with the INSTALL_CERTIFICATE action created in
        // SamsungCertificateManager.queuePendingInstall; the worker is not scoped as a singleton.
        getPendingActionWorkerBinder().addBinding(PendingActionType.INSTALL_CERTIFICATE).to(PendingCertificateInstallAction.class);
    }
}
