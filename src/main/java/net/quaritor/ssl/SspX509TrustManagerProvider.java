/*
 * Singleton factory that creates app catalog trust managers per host. The base class holds the
 * shared collaborators, and this class adds RootCertificateManager so that each trust manager can
 * store certificates the user accepts.
 */
package net.quaritor.ssl;

import com.google.inject.Singleton;

import javax.inject.Inject;
import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@Singleton
public class SspX509TrustManagerProvider extends BaseTrustManagerProvider {

    /**
     * Passed into every trust manager this provider creates.
     */
    private final RootCertificateManager rootCertificateManager;

    @Inject
    public SspX509TrustManagerProvider(
            @NotNull ClientCertificateStorage clientCertificateStorage,
            @NotNull TrustCheckerChainBuilder trustCheckerChainBuilder,
            @NotNull KeyStorePasswordProvider keyStorePasswordProvider,
            @NotNull RootCertificateManager rootCertificateManager,
            @NotNull TrustDialogManager trustDialogManager,
            @NotNull MessageBus messageBus,
            @NotNull LogDispatcher logger
    ) {
        super(clientCertificateStorage, messageBus, logger, trustDialogManager, trustCheckerChainBuilder,
                keyStorePasswordProvider);
        this.rootCertificateManager = rootCertificateManager;
    }

    @NotNull
    @Override
    public X509TrustManager createForHost(@NotNull String hostname) {
        return new SspX509TrustManager(
                builder,
                keyStorePasswordProvider,
                trustDialogManager,
                rootCertificateManager,
                messageBus,
                hostname,
                logger
        );
    }

}
