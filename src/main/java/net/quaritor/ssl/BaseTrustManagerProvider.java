package net.quaritor.ssl;

import javax.net.ssl.KeyManager;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base trustmanager provider. Handles creation of x509trustmanager.
 */
public abstract class BaseTrustManagerProvider implements TrustManagerProvider {

    /**
     * Common state for trust manager providers. Subclasses read the protected fields to build a
     * trust manager per host.
     */
    private final ClientCertificateStorage clientCertificateStorage;
    protected final MessageBus messageBus;
    protected final LogDispatcher logger;
    protected final TrustDialogManager trustDialogManager;
    protected final TrustCheckerChainBuilder builder;
    protected final KeyStorePasswordProvider keyStorePasswordProvider;

    /**
     * Constructor.
     *
     * @param clientCertificateStorage   client certificate storage implementation
     * @param messageBus                 message bus implementation
     * @param logger                     logger instance
     * @param trustDialogManager         trust dialog manager implementation
     * @param builder                    checker builder implementation
     * @param keyStorePasswordProvider   key store password provider
     */
    protected BaseTrustManagerProvider(final ClientCertificateStorage clientCertificateStorage, @NotNull final MessageBus messageBus,
                                       @NotNull final LogDispatcher logger, @NotNull final TrustDialogManager trustDialogManager, @NotNull final TrustCheckerChainBuilder builder,
                                       @NotNull final KeyStorePasswordProvider keyStorePasswordProvider) {
        this.clientCertificateStorage = clientCertificateStorage;
        this.messageBus = messageBus;
        this.logger = logger;
        this.trustDialogManager = trustDialogManager;
        this.builder = builder;
        this.keyStorePasswordProvider = keyStorePasswordProvider;
    }

    /**
     * May return null. The key managers come from client certificate storage and supply the client
     * side of mutual TLS.
     */
    @Nullable
    @Override
    public KeyManager[] retrieveKeyManagers() {
        return clientCertificateStorage.getKeyManagers();
    }
}
