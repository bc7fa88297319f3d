/*
 * Creates the trust manager used for app catalog downloads, one per host name. The shared
 * collaborators held by the base provider are combined with the root certificate manager, which
 * the app catalog trust manager needs to store certificates the user accepts. Client key managers
 * come from the base class. BaseSslModule binds this class under the APP_CATALOG strategy as a
 * singleton, so one provider serves every host.
 */
package net.quaritor.ssl;

import com.google.inject.Singleton;

import javax.inject.Inject;
import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

@Singleton
public class AppCatalogX509TrustManagerProvider extends BaseTrustManagerProvider {

    /**
     * Not kept by the base class; it is only passed on to each new trust manager.
     */
    private final RootCertificateManager rootCertificateManager;

    /**
     * Constructor.
     *
     * @param clientCertificateStorage   client certificate storage implementation
     * @param builder                    checker builder implementation
     * @param keyStorePasswordProvider   key store password provider
     * @param rootCertificateManager     root certificate manager implementation
     * @param trustDialogManager         trust dialog manager implementation
     * @param messageBus                 message bus implementation
     * @param logger                     logger instance
     */
    @Inject
    public AppCatalogX509TrustManagerProvider(@NotNull final ClientCertificateStorage clientCertificateStorage,
                                           @NotNull final TrustCheckerChainBuilder builder,
                                           @NotNull final KeyStorePasswordProvider keyStorePasswordProvider,
                                           @NotNull final RootCertificateManager rootCertificateManager,
                                           @NotNull final TrustDialogManager trustDialogManager,
                                           @NotNull final MessageBus messageBus,
                                           @NotNull final LogDispatcher logger) {
        super(clientCertificateStorage, messageBus, logger, trustDialogManager, builder, keyStorePasswordProvider);
        this.rootCertificateManager = rootCertificateManager;
    }

    @NotNull
    @Override
    public X509TrustManager createForHost(@NotNull final String hostName) {
        // A new instance on each call, so the host name used for dialogs and checker calls belongs
        // to that one connection target; nothing is cached.
        return new AppCatalogX509TrustManager(builder, keyStorePasswordProvider, trustDialogManager, rootCertificateManager, messageBus, hostName, logger);
    }
}
