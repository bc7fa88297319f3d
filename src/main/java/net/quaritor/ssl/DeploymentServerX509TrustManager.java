/*
 * Specialises BaseX509TrustManager for one deployment server URL by supplying three hooks: the
 * listener returned for a positive dialog click, the deployment-server checker list from
 * TrustCheckerChainBuilder, and the rule for offering user trust. User trust is offered only while
 * none of the builder's internal checkers holds a certificate, so any installed internal root
 * turns it off.
 */
package net.quaritor.ssl;

import java.util.Collection;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class DeploymentServerX509TrustManager extends BaseX509TrustManager {

    private final TrustDialogActionListener trustDialogActionListener;

    public DeploymentServerX509TrustManager(@NotNull TrustCheckerChainBuilder checkerBuilder,
                                            @NotNull KeyStorePasswordProvider keyStorePasswordProvider,
                                            @NotNull TrustDialogManager trustDialogManager,
                                            @NotNull MessageBus messageBus,
                                            @NotNull TrustDialogActionListener trustDialogActionListener,
                                            @NotNull String deploymentServerUrl,
                                            @NotNull LogDispatcher logger) {
        super(checkerBuilder, keyStorePasswordProvider, trustDialogManager, messageBus, deploymentServerUrl, logger);
        this.trustDialogActionListener = trustDialogActionListener;
    }


    @Override
    protected TrustDialogActionListener getPositiveClickListener() {
        return trustDialogActionListener;
    }

    @Override
    protected Collection<DelegatingTrustChecker> getDelegatingTrustCheckers() {
        return getCheckerBuilder().buildDeploymentServerCheckersList();
    }

    @Override
    protected boolean canDoUserTrust() {
        return !hasTrustedCert();
    }

    /**
     * Asks the builder for its internal checkers on every call and stops at the first one whose
     * hasCerts is true; an empty list gives false, which allows user trust.
     */
    private boolean hasTrustedCert() {
        for (DelegatingTrustChecker checker : getCheckerBuilder().buildInternalCheckers()) {
            if (checker.hasCerts()) {
                return true;
            }
        }
        return false;
    }
}
