/*
 * Trust manager for a single app catalog host, built on BaseX509TrustManager. It checks
 * certificates with the builder's DSE checker list, which is the TLS-mode-based list plus the app
 * catalog user-trusted checker. It allows user trust, and it hands the prompt an
 * SspTrustDialogActionListener, so an accepted certificate ends up in the store that checker uses.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import java.util.Collection;

import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class SspX509TrustManager extends BaseX509TrustManager {

    private final RootCertificateManager rootCertificateManager;
    private final LogDispatcher logger;

    @Inject
    public SspX509TrustManager(
            @NotNull TrustCheckerChainBuilder checkerBuilder,
            @NotNull KeyStorePasswordProvider keyStorePasswordProvider,
            @NotNull TrustDialogManager trustDialogManager,
            @NotNull RootCertificateManager rootCertificateManager,
            @NotNull MessageBus messageBus,
            @NotNull String hostname,
            @NotNull LogDispatcher logger
    ) {
        super(checkerBuilder, keyStorePasswordProvider, trustDialogManager, messageBus, hostname, logger);
        this.rootCertificateManager = rootCertificateManager;
        this.logger = logger;
    }

    @Override
    protected TrustDialogActionListener getPositiveClickListener() {
        // A new listener is built on every call, sharing the manager and the base class message
        // bus.
        return new SspTrustDialogActionListener(rootCertificateManager, getMessageBus(), logger);
    }

    @Override
    protected boolean canDoUserTrust() {
        // Always true, so user trust is allowed for every host this manager serves.
        return true;
    }

    @Override
    protected Collection<DelegatingTrustChecker> getDelegatingTrustCheckers() {
        // The checker list is rebuilt on each call, so a TLS mode change shows up without a new
        // trust manager.
        return getCheckerBuilder().buildDseCheckers();
    }

}
