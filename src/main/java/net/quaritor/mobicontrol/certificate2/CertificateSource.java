package net.quaritor.mobicontrol.certificate2;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Source of certificate metadata.
 */
public interface CertificateSource {

    /**
     * Get list of certificate metadata
     *
     * @return list of certificate metadata, may be null
     */
    @Nullable
    List<CertificateMetadata> getCertificates();
}
