/*
 * Reads and writes APN configuration in the SettingsStorage. Each APN occupies one index under the
 * APN section, with one key per field addressed through withIndex. An unindexed count key gives
 * how many indexes exist. A second section holds a single serialized ParameterMap that maps
 * manager ids to configuration GUIDs. ApnProcessor reads all settings and the mappings at the
 * start of an apply, writes manager ids back per index, and updates the mappings after each add or
 * remove.
 */
package net.quaritor.mobicontrol.apn;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.MappingEntry;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.Nullable;

/**
 * Storage implementation for APN policy.
 */
public class ApnStorage {

    /**
     * Default for every missing string field and for a missing mappings value.
     */
    public static final String EMPTY_VALUE = "";

    static final String APN_SECTION = "APN";
    static final String MAPPINGS_SECTION = "APN-AgentMappings";

    static final StorageKey IS_DEFAULT_KEY = StorageKey.create(APN_SECTION, "IsDefault");
    static final StorageKey PASSWORD_KEY = StorageKey.create(APN_SECTION, "Password");
    static final StorageKey USERNAME_KEY = StorageKey.create(APN_SECTION, "UserName");
    static final StorageKey AUTH_TYPE_KEY = StorageKey.create(APN_SECTION, "AuthType");
    static final StorageKey ACCESS_POINT_TYPE_KEY = StorageKey.create(APN_SECTION, "AccessPointType");
    static final StorageKey MMS_PORT_KEY = StorageKey.create(APN_SECTION, "MmsPortNumber");
    static final StorageKey MMS_PROXY_KEY = StorageKey.create(APN_SECTION, "MmsProxyAddress");
    static final StorageKey MMS_SERVER_KEY = StorageKey.create(APN_SECTION, "MmsServerAddress");
    static final StorageKey PROXY_PORT_KEY = StorageKey.create(APN_SECTION, "ProxyPortNumber");
    static final StorageKey PROXY_SERVER_KEY = StorageKey.create(APN_SECTION, "ProxyServerAddress");
    static final StorageKey SERVER_KEY = StorageKey.create(APN_SECTION, "ServerAddress");
    static final StorageKey NETWORK_CODE_KEY = StorageKey.create(APN_SECTION, "NetworkCode");
    static final StorageKey COUNTRY_CODE_KEY = StorageKey.create(APN_SECTION, "CountryCode");
    static final StorageKey DISPLAY_NAME_KEY = StorageKey.create(APN_SECTION, "DisplayName");
    static final StorageKey ACCESS_POINT_NAME_KEY = StorageKey.create(APN_SECTION, "AccessPointName");
    /**
     * Not indexed: one count covers the whole section, and getAllSettings reads indexes 0 through
     * count - 1.
     */
    static final StorageKey COUNT_KEY = StorageKey.create(APN_SECTION, "count");
    static final StorageKey MDM_ID_KEY = StorageKey.create(APN_SECTION, "MdmId");
    /**
     * Holds the GUID of the configured APN, which is copied into ApnSettings2.guid.
     */
    static final StorageKey ID_KEY = StorageKey.create(APN_SECTION, "id");

    static final StorageKey MAPPINGS_KEY = StorageKey.create(MAPPINGS_SECTION, "Mappings");

    private final SettingsStorage store;

    @Inject
    public ApnStorage(final SettingsStorage storage) {
        Preconditions.checkNotNull(storage, "storage parameter can't be null.");
        this.store = storage;
    }

    /**
     * Missing values fall back to defaults instead of failing. Strings become empty, the proxy
     * port and auth type become 0 and the default flag becomes false. The MMS port becomes null
     * and the manager id becomes -1, which ApnProcessor treats as never created.
     */
    public ApnSettings2 readSettings(final int index) {
        ApnSettings2 settings = new ApnSettings2();
        settings.setApnName(store.getValue(ACCESS_POINT_NAME_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setDisplayName(store.getValue(DISPLAY_NAME_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setMcc(store.getValue(COUNTRY_CODE_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setMnc(store.getValue(NETWORK_CODE_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setServer(store.getValue(SERVER_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setProxy(store.getValue(PROXY_SERVER_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setPort(store.getValue(PROXY_PORT_KEY.withIndex(index)).getInteger().or(0));
        settings.setMmscServer(store.getValue(MMS_SERVER_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setMmsProxy(store.getValue(MMS_PROXY_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setMmsPort(readInteger(index, MMS_PORT_KEY));
        settings.setApnType(store.getValue(ACCESS_POINT_TYPE_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setAuthType(store.getValue(AUTH_TYPE_KEY.withIndex(index)).getInteger().or(0));
        settings.setUser(store.getValue(USERNAME_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setPassword(store.getValue(PASSWORD_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setDefaultFlag(store.getValue(IS_DEFAULT_KEY.withIndex(index)).getBoolean().or(false));

        settings.setIndex(index);
        settings.setGuid(store.getValue(ID_KEY.withIndex(index)).getString().or(EMPTY_VALUE));
        settings.setMdmId(store.getValue(MDM_ID_KEY.withIndex(index)).getLong().or(-1L));
        return settings;
    }

    public int getCount() {
        return store.getValue(COUNT_KEY).getInteger().or(0);
    }

    /**
     * Reads the same key as readSettings, but as an int with a default of -1; doWipe skips any id
     * that is not above 0.
     */
    public int getMdmId(final int index) {
        return store.getValue(MDM_ID_KEY.withIndex(index)).getInteger().or(-1);
    }

    /**
     * Called by ApnProcessor after a successful add, so the next apply can find the APN through
     * hasApn.
     */
    public void setMdmId(final int index, final int mdmId) {
        store.setValue(MDM_ID_KEY.withIndex(index), StorageValue.ofInt(mdmId));
    }

    /**
     * Only the APN section is deleted here; the mappings section is not named.
     */
    public void clear() {
        store.deleteSection(APN_SECTION);
    }

    /**
     * A count of 0 or a missing count gives an empty list. The list is a new ArrayList, so
     * ApnProcessor can remove already created entries from it through its iterator.
     */
    public List<ApnSettings2> getAllSettings() {
        int count = getCount();
        List<ApnSettings2> result = new ArrayList<>();

        for (int i = 0; i < count; ++i) {
            ApnSettings2 current = readSettings(i);
            result.add(current);
        }

        return result;
    }

    /**
     * The stored string is parsed again on each call, so the entries reflect the last saved
     * mappings.
     */
    public List<MappingEntry> getMappings() {
        return loadMappings().toPairs();
    }

    /**
     * Load, modify and save form one unsynchronized sequence. The key is the id in decimal, so
     * mdmId 42 with GUID g stores the entry "42" mapped to g.
     */
    public void putMapping(final long mdmId, final String guid) {
        // Load current mappings
        ParameterMap mappings = loadMappings();

        // Put item
        mappings.putString(String.valueOf(mdmId), guid);

        // Store
        saveMappings(mappings);
    }

    /**
     * Uses the same decimal key form as putMapping, so a Long 42 removes the entry that was
     * written for 42.
     */
    public void removeMapping(final Long mdmId) {
        // Load current mappings
        ParameterMap mappings = loadMappings();

        // Remove item
        mappings.remove(String.valueOf(mdmId));

        // Store
        saveMappings(mappings);
    }

    private void saveMappings(final ParameterMap mappings) {
        StorageValue mappingsValue = StorageValue.ofString(mappings.serialize());
        store.setValue(MAPPINGS_KEY, mappingsValue);
    }

    /**
     * Returns null rather than a default, so an unset MMS port stays distinct from 0.
     */
    @Nullable
    private Integer readInteger(final int index, final StorageKey key) {
        return store.getValue(key.withIndex(index)).getInteger().orNull();
    }

    private ParameterMap loadMappings() {
        String mappingsRepresentation = store.getValue(MAPPINGS_KEY).getString().or(EMPTY_VALUE);
        return new ParameterMap(mappingsRepresentation);
    }
}
