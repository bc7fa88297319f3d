/*
 * Keeps the certificate encodings that are allowed to call the API service, stored as indexed
 * string settings, and turns them into a matcher over raw certificate bytes. Stored values and
 * incoming bytes are both compared as uppercase hex, so stored entries may be written in either
 * case.
 */
package net.quaritor.mobicontrol.apiservice;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashSet;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.HexCodec;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;

public class AllowedCertificateStore {
    private static final StorageKey allowedCertificatesKey = StorageKey.create("ApiService", "AllowedCertificate");

    private final SettingsStorage settings;

    @Inject
    public AllowedCertificateStore(@NotNull final SettingsStorage settings) {
        this.settings = settings;
    }

    /**
     * The set is read once here, so settings changed afterwards affect only matchers created
     * later. f and apply both delegate to isAllowed.
     */
    Matcher2<byte[]> getCertificateFilter() {
        final Collection<String> collection = loadCertificates(allowedCertificatesKey);
        return new Matcher2<byte[]>() {

            @Override
            public Boolean f(byte[] object) {
                return isAllowed(object);
            }

            public Object apply(byte[] object) {
                return isAllowed(object);
            }

            public Boolean isAllowed(byte[] object) {
                // A null input never matches; otherwise the bytes are hex-encoded and uppercased
                // before the set lookup.
                if (object != null) {
                    return collection.contains(HexCodec.toHex(object).toUpperCase());
                } else {
                    return false;
                }
            }
        };
    }

    private Collection<String> loadCertificates(final StorageKey allowedCertificatesKey) {
        final Collection<String> result = new HashSet<>();
        int i = 0;
        // Reads indexes 0, 1, 2 and onward and stops at the first missing value, so entries after
        // a gap are never loaded; duplicate entries collapse in the set.
        while (true) {
            final Optional<String> value = settings.getValue(allowedCertificatesKey.withIndex(i++)).getString();
            if (value.isPresent()) {
                result.add(value.get().toUpperCase());
            } else {
                break;
            }
        }
        return result;
    }

}
