/*
 * Reads a PEM file from the application's assets and hands its bytes to the injected
 * CertificateInstaller as a "CERT" credential with an empty password. The alias is a fixed prefix
 * followed by the injected version string. A read failure or a false result from the installer is
 * logged, not thrown. Presence is checked through the installer's removeCredential, which with the
 * bound Motorola storage only queries the stores.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StreamUtils;

/**
 * Installs the master certificate used by the Mdm Xml Api.
 */
public class MasterCertificateInstaller {
    private static final String masterCertFileName = "masterCert.pem";

    private static final String masterCertAliasPrefix = "MxXmlMasterCertificate";
    private static final String emptyValue = "";

    private final LogDispatcher logger;
    private final String version;
    private final CertificateInstaller certificateStorage;
    private final Context context;

    private static final String charsetName = "UTF-8";

    @Inject
    public MasterCertificateInstaller(@CertificateBinding final String version, final LogDispatcher logService,
                                      final CertificateInstaller certificateStorage, final Context context) {
        this.logger = logService;
        this.version = version;
        this.certificateStorage = certificateStorage;
        this.context = context;
    }

    public void installMasterCertificate() {
        logger.debugf("[%s][installMasterCertificate] install master certificate ... ", getClass());
        final byte[] content = loadMasterCertificate(context);

        // When the asset can't be read, content is null and the installer is not called; both
        // paths end in the same error log.
        if (content == null || !certificateStorage.installCredential(buildAlias(), content, "CERT", getCertificatePassword())) {
            logger.errorf("[%s][installMasterCertificate] install master certificate failed ... Mdm Xml Api will not be usable", new Object[0]);
        }
    }

    public boolean isMasterCertificateAbsent() {
        // True when removeCredential returns false. With the bound Motorola storage, that call
        // only reports whether the alias is found in the CA key store or the client store; it
        // deletes nothing.
        return !certificateStorage.removeCredential(buildAlias());
    }

    private String buildAlias() {
        // With the version "1" bound in CertificateModule, this yields "MxXmlMasterCertificate1".
        return masterCertAliasPrefix + version;
    }

    private byte[] loadMasterCertificate(final Context context) {
        byte[] clientCertContent = null;

        try {
            final InputStream inputStream = context.getResources().getAssets().open(masterCertFileName);
            final String clientCertStr = StreamUtils.readString(inputStream, charsetName);
            // An IOException from open or readString skips this line, so the method returns null.
            clientCertContent = clientCertStr.getBytes();
        } catch (IOException exc) {
            logger.errorf("[%s]|[loadMasterCertificate] failed with error: ", getClass(), exc);
        }

        return clientCertContent;
    }

    private String getCertificatePassword() {
        return emptyValue;
    }
}
