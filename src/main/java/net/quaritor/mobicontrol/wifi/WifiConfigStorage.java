/*
 * Reads Wi-Fi profiles kept in the settings storage as indexed keys under the Wifi root and
 * rebuilds each one as a WifiSettings. It also keeps a separate list of saved SSIDs under the
 * WifiConfig root. Callers read getCount and then call getSettings for each index, and each
 * per-index value comes from a suffixed key with that index appended. clearAll removes the Wifi
 * section and the saved SSID list together.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class WifiConfigStorage {

    /**
     * These are bit flags inside the stored phase type value. More than one can be set, and
     * getPhaseType picks one of them by priority.
     */
    private static final int FLAG_TLS = 1;
    private static final int FLAG_TTLS = 2;
    private static final int FLAG_LEAP = 4;
    private static final int FLAG_PEAP = 8;
    private static final int FLAG_FAST = 16;

    /**
     * These names form the stored key names, so renaming one means values already stored under the
     * old name are no longer read.
     */
    @ApiMarker
    /* package */ static final StorageKey ROOT_KEY = StorageKey.create("Wifi");
    @ApiMarker
    /* package */ static final StorageKey CONFIG_ROOT_KEY = StorageKey.create("WifiConfig");
    @ApiMarker
    /* package */ static final StorageKey COUNT_KEY = ROOT_KEY.withSuffix("Count");
    @ApiMarker
    /* package */ static final StorageKey SSID_KEY = ROOT_KEY.withSuffix("SSID");
    @ApiMarker
    /* package */ static final StorageKey MODE_KEY = ROOT_KEY.withSuffix("M");
    @ApiMarker
    /* package */ static final StorageKey PASSWORD_KEY = ROOT_KEY.withSuffix("PW");
    @ApiMarker
    /* package */ static final StorageKey REMOVE_KEY = ROOT_KEY.withSuffix("Remove");
    @ApiMarker
    /* package */ static final StorageKey PHASE_TYPE_KEY = ROOT_KEY.withSuffix("PT");
    @ApiMarker
    /* package */ static final StorageKey ANON_IDENTITY_KEY = ROOT_KEY.withSuffix("AnonIdentity");
    @ApiMarker
    /* package */ static final StorageKey USER_CERT_ISSUER_KEY = ROOT_KEY.withSuffix("UserCertIssuer");
    @ApiMarker
    /* package */ static final StorageKey USER_CERT_SN_KEY = ROOT_KEY.withSuffix("UserCertSn");
    // CA ceritifcates
    @ApiMarker
    /* package */ static final StorageKey CA_CERT_ISSUER_KEY = ROOT_KEY.withSuffix("CaCertIssuer");
    @ApiMarker
    /* package */ static final StorageKey CA_CERT_SN_KEY = ROOT_KEY.withSuffix("CaCertSn");

    @ApiMarker
    /* package */ static final StorageKey IDM_KEY = ROOT_KEY.withSuffix("IDM");
    @ApiMarker
    /* package */ static final StorageKey USERNAME_KEY = ROOT_KEY.withSuffix("UN");
    @ApiMarker
    /* package */ static final StorageKey SAVED_SSID_LIST_KEY= CONFIG_ROOT_KEY.withSuffix("savedSSIDList");

    private final SettingsStorage storage;

    @Inject
    public WifiConfigStorage(@NotNull final SettingsStorage storage) {
        Preconditions.checkNotNull(storage, "storage parameter can't be null.");
        this.storage = storage;
    }

    public int getCount() {
        // A missing count reads as 0, meaning no profiles.
        return storage.getValue(COUNT_KEY).getInteger().or(0);
    }

    private EapMethod getPhaseType(final int index) {
        int code = storage.getValue(PHASE_TYPE_KEY.withIndex(index)).getInteger().or(0);
        // Codes of zero or below, and codes with none of the five flags set (such as 32), fall
        // through to NONE.
        if (code > 0) {
            // Flags are tested from FAST down to TLS, so the highest flag wins. For example, 10
            // (PEAP 8 plus TTLS 2) yields PEAP.
            if ((code & FLAG_FAST) != 0) {
                return EapMethod.FAST;
            }
            if ((code & FLAG_PEAP) != 0) {
                return EapMethod.PEAP;
            }
            if ((code & FLAG_LEAP) != 0) {
                return EapMethod.LEAP;
            }
            if ((code & FLAG_TTLS) != 0) {
                return EapMethod.TTLS;
            }
            if ((code & FLAG_TLS) != 0) {
                return EapMethod.TLS;
            }
        }
        return EapMethod.NONE;
    }

    public WifiSettings getSettings(final int index) {

        // Missing string values become null, and a missing mode reads as 0 for
        // WifiSecurityType.byMode. A missing IDM value falls back to NONE's code, but a stored
        // code unknown to Phase2AuthType.byCode gives null, which setPhase2Type rejects.
        WifiSettingsBuilder builder = new WifiSettingsBuilder()
                .setIdentity(storage.getValue(SSID_KEY.withIndex(index)).getString().orNull())
                .setSsid(storage.getValue(SSID_KEY.withIndex(index)).getString().orNull())
                .setMode(
                        WifiSecurityType.byMode(
                                storage.getValue(MODE_KEY.withIndex(index)).getInteger().or(0)
                        )
                )
                .setPhase2Type(
                        Phase2AuthType.byCode(
                                storage.getValue(IDM_KEY.withIndex(index)).getInteger().or(Phase2AuthType.NONE.getCode())
                        )
                )
                .setUsername(storage.getValue(USERNAME_KEY.withIndex(index)).getString().orNull())
                .setPassword(storage.getValue(PASSWORD_KEY.withIndex(index)).getString().orNull())
                .setUserCertIssuer(
                        storage.getValue(USER_CERT_ISSUER_KEY.withIndex(index)).getString().orNull()
                )
                .setCaCertIssuer(
                        storage.getValue(CA_CERT_ISSUER_KEY.withIndex(index)).getString().orNull()
                )
                .setAnonIdentity(
                        storage.getValue(ANON_IDENTITY_KEY.withIndex(index)).getString().orNull()
                );

        // The EAP type must be set before build, because build requires an EAP method other than
        // NONE in EAP mode. A stored EAP mode with no phase type flags therefore fails at build.
        builder.setEapType(getPhaseType(index));
        String sn = storage.getValue(USER_CERT_SN_KEY.withIndex(index)).getString().orNull();
        if (sn == null) {
            builder.setUserCertSerial(null);
        } else {
            builder.setUserCertSerial(sn);
        }

        sn = storage.getValue(CA_CERT_SN_KEY.withIndex(index)).getString().orNull();
        if (sn == null) {
            builder.setCaCertSerial(null);
        } else {
            builder.setCaCertSerial(sn);
        }

        return builder.build();
    }

    public void clearAll() {
        // The saved SSID list lives under the WifiConfig root rather than Wifi, so it is deleted
        // separately from the section.
        storage.deleteSection(ROOT_KEY.getName());
        storage.deleteKey(SAVED_SSID_LIST_KEY);
    }

    public boolean isRemoveSet() {
        // Any nonzero stored value counts as set, and a missing value reads as 0.
        return storage.getValue(REMOVE_KEY).getInteger().or(0) != 0;
    }

    public void saveSsidList(List<String> ssidList) {
        // A null or empty list is stored as an empty string rather than a JSON array. A non-empty
        // list is copied into an array and stored as JSON.
        if (Optional.fromNullable(ssidList).isPresent() && !ssidList.isEmpty()) {
            String[] interferedWifiSsidArr = new String[ssidList.size()];
            for (int index = 0; index < interferedWifiSsidArr.length; index++) {
                interferedWifiSsidArr[index] = ssidList.get(index);
            }
            storage.setValue(SAVED_SSID_LIST_KEY, StorageValue.ofJson(interferedWifiSsidArr));
        }
        else{
            storage.setValue(SAVED_SSID_LIST_KEY, StorageValue.ofString(""));
        }
    }

    public List<String> loadSsidList() {
        // Returns an empty list when no array can be read. Otherwise the result is a fixed-size
        // view from Arrays.asList, so adding or removing elements throws.
        String[] ssidList = storage.getValue(SAVED_SSID_LIST_KEY).getAs(String[].class).orNull();
        return ssidList == null ? Collections.<String>emptyList() : Arrays.asList(ssidList);
    }

}
