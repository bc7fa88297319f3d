/*
 * Guice singleton that creates a DeploymentServerX509TrustManager for each deployment server URL.
 * Every manager it returns shares the checker builder, password provider, dialog manager, message
 * bus and logger held in BaseTrustManagerProvider. They also share the one
 * DsTrustDialogActionListener injected here, so dialog outcomes from any host go through the same
 * listener.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

@Singleton
public class DsX509TrustManagerProvider extends BaseTrustManagerProvider {

    private final DsTrustDialogActionListener trustDialogClickListener;

    @Inject
    public DsX509TrustManagerProvider(@NotNull ClientCertificateStorage clientCertificateStorage,
                                      @NotNull TrustCheckerChainBuilder trustCheckerChainBuilder,
                                      @NotNull KeyStorePasswordProvider keyStorePasswordProvider,
                                      @NotNull TrustDialogManager trustDialogManager,
                                      @NotNull MessageBus messageBus,
                                      @NotNull DsTrustDialogActionListener trustDialogClickListener,
                                      @NotNull LogDispatcher logger) {
        super(clientCertificateStorage, messageBus, logger, trustDialogManager, trustCheckerChainBuilder, keyStorePasswordProvider);
        this.trustDialogClickListener = trustDialogClickListener;
    }

    @NotNull
    @Override
    public X509TrustManager createForHost(@NotNull String deploymentServerUrl) {
        return new DeploymentServerX509TrustManager(builder, keyStorePasswordProvider, trustDialogManager, messageBus, trustDialogClickListener, deploymentServerUrl, logger);
    }
}
