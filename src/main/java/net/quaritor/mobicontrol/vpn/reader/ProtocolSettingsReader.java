/*
 * Subclasses turn the keys of one profile index into a VpnType through read, which looks up
 * SECTION plus key and index in SettingsStorage.
 */
package net.quaritor.mobicontrol.vpn.reader;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.vpn.VpnType;

/**
 * Reads the protocol settings of the VPN profile at an index of the "VPN" settings section.
 */
public abstract class ProtocolSettingsReader {
    /**
     * Package-visible so that VpnClientSettingsReader and VpnProfileReader read from the same
     * section.
     */
    static final String SECTION = "VPN";

    private final SettingsStorage storage;

    protected ProtocolSettingsReader(final SettingsStorage storage) {
        this.storage = storage;
    }

    public abstract VpnType readType(int index);

    /**
     * @return the value of VPN/{key}{index}, "" when it is not set
     */
    protected String read(final String key, final int index) {
        return storage.getValue(StorageKey.create(SECTION, key, index)).getString().or("");
    }
}
