/*
 * Creates a DseX509TrustManager for each deployment server URL. Each manager gets the shared
 * dependencies from BaseTrustManagerProvider and the injected DseTrustDialogActionListener, whose
 * storeCertificate writes to both the deployment-server and the app-catalog user-trusted stores.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class DseX509TrustManagerProvider extends BaseTrustManagerProvider {

    private final DseTrustDialogActionListener trustDialogClickListener;

    @Inject
    public DseX509TrustManagerProvider(@NotNull ClientCertificateStorage clientCertificateStorage,
                                       @NotNull TrustCheckerChainBuilder trustCheckerChainBuilder,
                                       @NotNull KeyStorePasswordProvider keyStorePasswordProvider,
                                       @NotNull TrustDialogManager trustDialogManager,
                                       @NotNull MessageBus messageBus,
                                       @NotNull DseTrustDialogActionListener trustDialogClickListener,
                                       @NotNull LogDispatcher logger) {
        super(clientCertificateStorage, messageBus, logger, trustDialogManager, trustCheckerChainBuilder, keyStorePasswordProvider);
        this.trustDialogClickListener = trustDialogClickListener;
    }

    @NotNull
    @Override
    public X509TrustManager createForHost(@NotNull String deploymentServerUrl) {
        return new DseX509TrustManager(builder, keyStorePasswordProvider, trustDialogManager, messageBus, trustDialogClickListener, deploymentServerUrl, logger);
    }
}
