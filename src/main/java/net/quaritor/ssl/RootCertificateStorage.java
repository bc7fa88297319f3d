/*
 * Wraps SettingsStorage for root certificate settings: two sections of numbered certificate
 * entries, a legacy single root CA key, a TLS mode bit mask and a user-trusted flag. Writers store
 * certificates under a prefix plus a counter, and readers collect the non-empty values of a
 * section into a list. Bundle backup writes the root CA, the TLS mode and both sections, but
 * restore reads back only the root CA and the TLS mode.
 */
package net.quaritor.ssl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.message.CommonConstants;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.ParameterMap;

public class RootCertificateStorage {

    public static final String MC_ROOT_CERT_SECTION = "MCCAs";
    public static final String ENT_ROOT_CERT_SECTION = "EntCAs";
    public static final String ROOT_CERTIFICATION = "CA1";
    public static final StorageKey LEGACY_FULL_COMM_ROOT_CA_CERT = StorageKey.create("Comm", "RootCA_Cert");
    public static final StorageKey TLS_MODE_STORAGE_KEY = StorageKey.create("Comm", "TLSMode");
    private static final StorageKey USER_TRUSTED_KEY = StorageKey.create("Comm", "userTrusted");
    private static final String CA_PREFIX = "CA";
    /**
     * Equals 0x1 | 0x2 | 0x4, the three mode bits tested in TrustCheckerChainBuilder, so an unset
     * mode enables every checker group.
     */
    public static final int ALL_TLS_MODES = 7;

    private final SettingsStorage storage;
    private final LogDispatcher logger;

    @Inject
    public RootCertificateStorage(SettingsStorage storage, LogDispatcher logger) {
        this.storage = storage;
        this.logger = logger;
    }

    /**
     * Reads CommonConstants.TLS_MODE_SETTING; TLS_MODE_STORAGE_KEY serves only as the bundle key.
     */
    public int getTlsMode() {
        return storage.getValue(CommonConstants.TLS_MODE_SETTING).getInteger().or(ALL_TLS_MODES);
    }

    /**
     * Only the legacy key is deleted, even when the value came from a section entry.
     */
    public String getRootCaAndDelete() {
        String rootCA = getFullRootCa();
        if (!TextUtils.isEmpty(rootCA)) {
            storage.deleteKey(LEGACY_FULL_COMM_ROOT_CA_CERT);
        }
        return rootCA;
    }

    /**
     * Stores the certificate as the CA1 entry of the MC section and sets the Comm TLS value to 1.
     */
    public void storeRootCaForInstaller(final String rootCa) {
        StorageValue value = StorageValue.ofString(rootCa);
        storage.setValue(StorageKey.create("Comm", "TLS"), StorageValue.ofInt(1));
        storage.setValue(StorageKey.create(MC_ROOT_CERT_SECTION, ROOT_CERTIFICATION), value);
    }

    /**
     * Clearing first also drops the enterprise section, so afterwards only the given certificates
     * remain, all in the MC section.
     */
    public void storeAllCertificates(String[] certs) {
        clear();

        storage.setValue(StorageKey.create("Comm", "TLS"), StorageValue.ofInt(1));
        setCerts(MC_ROOT_CERT_SECTION, CA_PREFIX, certs);
    }

    public List<String> getMcRootCertsFromStorage() {
        return importCerts(MC_ROOT_CERT_SECTION);
    }

    public List<String> getEnterpriseRootCertsFromStorage() {
        return importCerts(ENT_ROOT_CERT_SECTION);
    }

    /**
     * The legacy root CA, TLS mode and user-trusted flag survive this.
     */
    public void clear() {
        storage.deleteSection(ENT_ROOT_CERT_SECTION);
        storage.deleteSection(MC_ROOT_CERT_SECTION);
    }

    public boolean isUserTrusted() {
        // False when the flag was never written.
        return storage.getValue(USER_TRUSTED_KEY).getBoolean().or(false);
    }

    public void setUserTrusted(boolean trusted) {
        storage.setValue(USER_TRUSTED_KEY, StorageValue.ofBoolean(trusted));
    }


    public void backupToBundle(Bundle bundle) {
        bundle.putString(LEGACY_FULL_COMM_ROOT_CA_CERT.getSuffix(), getFullRootCa());
        bundle.putInt(TLS_MODE_STORAGE_KEY.getSuffix(), getTlsMode());

        addSectionToBundle(MC_ROOT_CERT_SECTION, bundle);
        addSectionToBundle(ENT_ROOT_CERT_SECTION, bundle);
    }

    /**
     * Bundle.getInt returns 0 for a missing key, and mode 0 enables no checker group.
     */
    public void restoreFromBundle(Bundle bundle) {
        setFullRootCa(bundle.getString(LEGACY_FULL_COMM_ROOT_CA_CERT.getSuffix()));
        setTlsMode(bundle.getInt(TLS_MODE_STORAGE_KEY.getSuffix()));
    }

    private void setTlsMode(int mode) {
        storage.setValue(CommonConstants.TLS_MODE_SETTING, StorageValue.ofInt(mode));
    }

    private String getFullRootCa() {
        // Lookup order: CA1 in the MC section, then CA1 in the enterprise section, then the legacy
        // key; null when none is set.
        String rootCa = storage.getSection(MC_ROOT_CERT_SECTION).getValue(ROOT_CERTIFICATION).getString().orNull();

        if (rootCa == null) {
            rootCa = storage.getSection(ENT_ROOT_CERT_SECTION).getValue(ROOT_CERTIFICATION).getString().orNull();
        }

        if (rootCa == null) {
            rootCa = storage.getValue(LEGACY_FULL_COMM_ROOT_CA_CERT).getString().orNull();
        }

        return rootCa;
    }

    /**
     * The counter advances only for non-empty entries, so keys stay contiguous: {"a", "", "b"}
     * gives CA1 = "a" and CA2 = "b".
     */
    private void setCerts(String category, String keyPref, String[] certs) {
        int keyCount = 1;
        for (String cert : certs) {
            if (!TextUtils.isEmpty(cert)) {
                storage.setValue(StorageKey.create(category, keyPref + keyCount), StorageValue.ofString(cert));
                keyCount++;
            }
        }
    }

    private void setFullRootCa(final String rootCa) {
        storage.setValue(LEGACY_FULL_COMM_ROOT_CA_CERT, StorageValue.ofString(rootCa));
    }

    private List<String> importCerts(String sectionName) {
        SettingsSection section = storage.getSection(sectionName);
        List<String> certs = new ArrayList<>();
        // An empty section yields an empty list and an error log line rather than an exception.
        if (section.size() == 0) {
            logger.errorf("[ssl][importCerts] empty, nothing to import."
                    + "  Keeping previous certs section[%s]", sectionName);
        } else {
            // List order follows section.getKeys(); null or empty values are skipped.
            for (String key : section.getKeys()) {
                String val = section.getValue(key).getString().orNull();
                if (!TextUtils.isEmpty(val)) {
                    certs.add(val);
                }
            }
        }
        return certs;
    }

    private void addSectionToBundle(String sectionName, Bundle bundle) {
        SettingsSection section = storage.getSection(sectionName);
        ParameterMap pm = new ParameterMap();

        for (String key : section.getKeys()) {
            pm.putString(key, section.getValue(key).getString().orNull());
        }

        // Each section becomes one string entry holding the serialized ParameterMap.
        bundle.putString(section.getName(), pm.toString());
    }

}
