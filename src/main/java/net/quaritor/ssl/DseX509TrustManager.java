/*
 * Variant of BaseX509TrustManager that uses the same deployment-server checker list as
 * DeploymentServerX509TrustManager. Unlike that class, it always allows the user-trust path,
 * whatever internal roots are installed. The injected listener is the one returned for a positive
 * dialog click.
 */
package net.quaritor.ssl;

import java.util.Collection;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class DseX509TrustManager extends BaseX509TrustManager {

    private final TrustDialogActionListener trustDialogActionListener;

    public DseX509TrustManager(@NotNull TrustCheckerChainBuilder checkerBuilder,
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
    protected boolean canDoUserTrust() {
        return true;
    }


    @Override
    protected Collection<DelegatingTrustChecker> getDelegatingTrustCheckers() {
        return getCheckerBuilder().buildDeploymentServerCheckersList();
    }

    @Override
    protected TrustDialogActionListener getPositiveClickListener() {
        return trustDialogActionListener;
    }

}
