/*
 * Chooses trust checkers from an injected map keyed by checker class simple name, guided by the
 * TLS mode bit mask in RootCertificateStorage. The internal list adds the enterprise and MC
 * checkers, and the base list adds the third-party checker. The deployment server and DSE lists
 * each add a user-trusted checker at the end. setup must receive the key store password to prepare
 * every checker in the map. A missing map entry is logged and skipped rather than failing a build.
 */
package net.quaritor.ssl;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Builds list of DelegatingTrustChecker to check certificates of incoming connections.
 */
public class TrustCheckerChainBuilder {

    /**
     * Mode bits combine: mode 5 = 0x1 | 0x4 gives the MC and third-party checkers but no
     * enterprise checker.
     */
    private static final int TLS_MODE_MOBICONTROL = 0x00000001;
    private static final int TLS_MODE_ENTERPRISE = 0x00000002;
    private static final int TLS_MODE_THIRD_PARTY_TRUSTED = 0x00000004;

    private final Map<String, DelegatingTrustChecker> allCheckers;
    private final LogDispatcher logger;
    private final RootCertificateStorage rootCertificateStorage;

    @Inject
    TrustCheckerChainBuilder(
            @NotNull Map<String, DelegatingTrustChecker> allCheckers,
            @NotNull LogDispatcher logger,
            @NotNull RootCertificateStorage rootCertificateStorage) {
        this.allCheckers = allCheckers;
        this.logger = logger;
        this.rootCertificateStorage = rootCertificateStorage;
    }

    /**
     * Issuers come from the deployment server list; a checker without a trust manager adds none.
     */
    public List<X509Certificate> getAcceptedIssuers() {
        List<X509Certificate> acceptedIssuers = new ArrayList<>();
        Collection<DelegatingTrustChecker> deploymentServerCheckers = buildDeploymentServerCheckersList();
        for (DelegatingTrustChecker checker : deploymentServerCheckers) {
            X509TrustManager trustManager = checker.getX509TrustManager();
            if (trustManager != null) {
                acceptedIssuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
            }
        }
        return acceptedIssuers;
    }

    /**
     * The user-trusted checker comes after all mode-based checkers.
     */
    public Collection<DelegatingTrustChecker> buildDeploymentServerCheckersList() {
        Collection<DelegatingTrustChecker> checkersList = new ArrayList<>();
        checkersList.addAll(buildBaseCheckersList());
        add(checkersList, DeploymentServerUserTrustedChecker.class.getSimpleName());
        return checkersList;
    }

    public Collection<DelegatingTrustChecker> buildInternalCheckers() {
        // The mode is read again on every build, so stored changes apply to the next list built.
        int tlsMode = rootCertificateStorage.getTlsMode();
        Collection<DelegatingTrustChecker> checkersList = new ArrayList<>();
        // The enterprise checker is added before the MC checker when both bits are set.
        if (isEnterpriseEnabled(tlsMode)) {
            add(checkersList, EnterpriseTrustChecker.class.getSimpleName());
        }

        if (isMobiControlEnabled(tlsMode)) {
            add(checkersList, MobiControlTrustChecker.class.getSimpleName());
        }
        return checkersList;
    }

    public Collection<DelegatingTrustChecker> buildDseCheckers() {
        // The base list is a new ArrayList each time, so appending here leaves other lists
        // untouched.
        Collection<DelegatingTrustChecker> checkersList = buildBaseCheckersList();
        add(checkersList, AppCatalogUserTrustedChecker.class.getSimpleName());
        return checkersList;
    }

    /**
     * Every checker in the map is set up, including ones the current TLS mode leaves out.
     */
    public void setup(char[] password) {
        for (DelegatingTrustChecker checker : allCheckers.values()) {
            checker.setupTrustManager(password);
        }
    }

    private static boolean isEnterpriseEnabled(final int tlsMode) {
        return (tlsMode & TLS_MODE_ENTERPRISE) != 0;
    }

    private static boolean isThirdPartyTrustedEnabled(final int tlsMode) {
        return (tlsMode & TLS_MODE_THIRD_PARTY_TRUSTED) != 0;
    }

    private static boolean isMobiControlEnabled(final int tlsMode) {
        return (tlsMode & TLS_MODE_MOBICONTROL) != 0;
    }

    private void add(Collection<DelegatingTrustChecker> checkersList, String id) {
        // A map lookup by simple name; an absent key becomes an empty Optional instead of a null
        // entry.
        Optional<DelegatingTrustChecker> checker = Optional.fromNullable(allCheckers.get(id));
        if (checker.isPresent()) {
            checkersList.add(checker.get());
        } else {
            logger.warningf("[TrustCheckerChainBuilder][addCheckerByName] checker [%s] could not be found", id);
        }
    }

    private Collection<DelegatingTrustChecker> buildBaseCheckersList() {
        int tlsMode = rootCertificateStorage.getTlsMode();
        Collection<DelegatingTrustChecker> checkersList = buildInternalCheckers();
        if (isThirdPartyTrustedEnabled(tlsMode)) {
            add(checkersList, ThirdPartyTrustChecker.class.getSimpleName());
        }
        return checkersList;
    }
}
