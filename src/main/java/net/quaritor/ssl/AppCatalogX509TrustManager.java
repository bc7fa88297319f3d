package net.quaritor.ssl;

import com.google.inject.Inject;

import java.util.Collection;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * Trust manager implementation to assist during download of application catalog.
 */
public class AppCatalogX509TrustManager extends BaseX509TrustManager {

    private final RootCertificateManager rootCertificateManager;

    private final LogDispatcher logger;

    /**
     * Constructor.
     *
     * @param checkerBuilder             checker builder implementation
     * @param keyStorePasswordProvider   key store password provider
     * @param trustDialogManager         trust dialog manager implementation
     * @param rootCertificateManager     root certificate manager implementation
     * @param messageBus                 message bus implementation
     * @param hostName                   host name
     * @param logger                     logger instance
     */
    @Inject
    public AppCatalogX509TrustManager(@NotNull final TrustCheckerChainBuilder checkerBuilder,
                                   @NotNull final KeyStorePasswordProvider keyStorePasswordProvider,
                                   @NotNull final TrustDialogManager trustDialogManager,
                                   @NotNull final RootCertificateManager rootCertificateManager,
                                   @NotNull final MessageBus messageBus,
                                   @NotNull final String hostName,
                                   @NotNull final LogDispatcher logger) {
        super(checkerBuilder, keyStorePasswordProvider, trustDialogManager, messageBus, hostName, logger);
        this.rootCertificateManager = rootCertificateManager;
        this.logger = logger;
    }

    /**
     * A new listener is created for each dialog, so accepted certificates go to the app catalog
     * user-trusted storage.
     */
    @Override
    protected TrustDialogActionListener getPositiveClickListener() {
        return new AppCatalogTrustDialogActionListener(rootCertificateManager, getMessageBus(), logger);
    }

    /**
     * Always true, so any chain that no checker accepts makes the base class show the trust dialog
     * before rejecting it.
     */
    @Override
    protected boolean canDoUserTrust() {
        return true;
    }

    /**
     * The checkers come from the builder's DSE set. The base class tries them in the order of this
     * collection.
     */
    @Override
    protected Collection<DelegatingTrustChecker> getDelegatingTrustCheckers() {
        return getCheckerBuilder().buildDseCheckers();
    }
}
