/*
 * Lists the certificates installed on a Samsung device through the enterprise SecurityPolicy and
 * turns each one into CertificateMetadata with origin NATIVE. Each alias is built from the
 * subject's display name and the hex serial, then sanitized the same way the manager sanitizes
 * aliases. The result is null whenever the list cannot be read.
 */
package net.quaritor.mobicontrol.certificate2;

import android.app.enterprise.CertificateInfo;
import android.app.enterprise.SecurityPolicy;

import java.security.cert.X509Certificate;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.Nullable;

import static net.quaritor.mobicontrol.util.Preconditions.checkNotNull;
import static net.quaritor.mobicontrol.util.func.collections.FluentIterable.from;

@Singleton
public class SamsungDeviceCertMetadata implements CertificateSource {

    private final LogDispatcher logger;
    private final SecurityPolicy securityPolicy;
    private final DeviceAdministrationManager adminManager;


    @Inject
    public SamsungDeviceCertMetadata(SecurityPolicy securityPolicy, DeviceAdministrationManager adminManager, LogDispatcher logger) {
        this.logger = logger;
        checkNotNull(securityPolicy, "securityPolicy parameter can't be null.");
        checkNotNull(adminManager, "adminManager parameter can't be null.");
        this.securityPolicy = securityPolicy;
        this.adminManager = adminManager;

    }

    @Override
    @Nullable
    public List<CertificateMetadata> getCertificates() {
        logger.debug("[SamsungDeviceCertMetadata][getCertificates] Fetching installed CERTs");
        List<CertificateMetadata> list = null;
        if (adminManager.isAdminActive()) {
            try {
                final List<CertificateInfo> certs = securityPolicy.getInstalledCertificates();
                if (certs != null) {
                    // The mapped list is unmodifiable, so callers cannot add or remove entries.
                    list = from(certs)
                            .transform(new Function2<CertificateMetadata, CertificateInfo>() {
                                @Override
                                public CertificateMetadata f(CertificateInfo certificateInfo) {
                                    return toMetadata(certificateInfo);
                                }

                                private CertificateMetadata toMetadata(CertificateInfo info) {
                                    // Every installed certificate is cast to X509Certificate; any
                                    // other type would throw ClassCastException here, which is not
                                    // caught.
                                    X509Certificate certificate = (X509Certificate) info.getCertificate();
                                    // The alias combines the display name of the subject DN with
                                    // the serial in hex, then passes through
                                    // PkcsKeyBundle.sanitizeAlias so it matches aliases produced
                                    // elsewhere.
                                    return new CertificateMetadata(
                                            PkcsKeyBundle.sanitizeAlias(CertificateUtils.buildAlias(CertificateUtils.getDisplayName(certificate.getSubjectDN().getName()),
                                                    CertificateUtils.toHexString(certificate.getSerialNumber()))),
                                            certificate,
                                            CertificateOrigin.NATIVE);

                                }
                            })
                            .toUnmodifiableList();
                }
            } catch (SecurityException se) {
                // Only SecurityException is caught; the list stays null and the method still logs
                // and returns.
                logger.warning("[SamsungDeviceCertMetadata][getCertificates] Security exception " + se.getMessage());
            }
        } else {
            logger.warning("[SamsungDeviceCertMetadata][getCertificates] Failed fetching CERTS as agent is not device admin");
        }

        logger.debugf("[SamsungDeviceCertMetadata][getCertificates] %s", list);
        return list;
    }
}
