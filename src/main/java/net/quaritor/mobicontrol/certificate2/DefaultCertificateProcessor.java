/*
 * Implements CertificateProcessor on top of a CertificateStore2, reporting each install and remove
 * result immediately to the feature report service, success or failure. Lists come straight from
 * the store. On the agent wipe broadcast it deletes store entries of MANAGED origin and then
 * clears the metadata storage.
 */
package net.quaritor.mobicontrol.certificate2;

import com.google.inject.Inject;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Certificate processor backed by a certificate store. Install and remove results are reported.
 */
@AutoRegister
public class DefaultCertificateProcessor implements CertificateProcessor {

    /**
     * store handles install, remove and listing; credentialStorage is only cleared, on wipe.
     */
    private final CertificateStore2 store;
    private final CertificateStorage credentialStorage;
    private final FeatureReportService reporter;
    private final LogDispatcher logger;

    /**
     * @param store certificates store
     * @param credentialStorage credentials storage
     * @param reporter report service
     * @param logger logger
     */
    @Inject
    public DefaultCertificateProcessor(@NotNull CertificateStore2 store,
                                       @NotNull CertificateStorage credentialStorage,
                                       FeatureReportService reporter, LogDispatcher logger) {
        this.store = store;
        this.credentialStorage = credentialStorage;
        this.reporter = reporter;
        this.logger = logger;
    }

    @Override
    public boolean installCertificate(final String alias, final byte[] certData, final String certType, final String password, final String iType) {
        boolean success = store.addCertificate(alias, certData, certType, password, iType);
        // The report key is the subject id of the parsed certificate; if the data does not parse
        // to an X509Certificate with this password the key is null, but the report is still sent.
        reportResult(success, getCertificateHash(certData, password));
        return success;
    }

    @Override
    public boolean removeCertificate(String publisher, String hash) {
        boolean success = store.deleteCertificate(publisher, hash);
        // Removal is reported under an alias built from publisher and hash, not the subject id
        // used by installCertificate.
        reportResult(success, CertificateUtils.buildAlias(publisher, hash));
        return success;
    }

    @Nullable
    @Override
    public List<CertificateMetadata> getCertificates() {
        // May be null and is passed on unchanged; wipe checks for that.
        return store.getAllCertificates();
    }

    /**
     * On agent wipe removes managed certificates from the store and clears the credential storage.
     */
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() {
        logger.debug("[DefaultCertificateProcessor][wipe]");
        // Only entries with origin MANAGED are deleted; a null list skips deletion, but the
        // credential storage is still cleared.
        List<CertificateMetadata> certificates = store.getAllCertificates();
        if(certificates != null) {
            for(CertificateMetadata cert : certificates) {
                if(cert.getOrigin() == CertificateOrigin.MANAGED){
                    store.deleteCertificate(cert.getIssuerDN(), cert.getSerialNumber());
                }
            }
        }

        credentialStorage.clear();
    }

    @Nullable
    private String getCertificateHash(final byte[] certData, final String password) {
        String certHash = null;
        // instanceof rejects both a non-X509 result and null, leaving certHash null.
        final Certificate cert = CertificateUtils.parseCertificate(certData, password);
        if (cert instanceof X509Certificate) {
            certHash = CertificateUtils.getSubjectId((X509Certificate) cert);
        }
        return certHash;
    }

    private void reportResult(boolean success, String certAlias) {
        reporter.reportImmediately(PayloadType.Certificate, certAlias, success ? ReportResult.SUCCESS : ReportResult.FAILURE);
    }
}
