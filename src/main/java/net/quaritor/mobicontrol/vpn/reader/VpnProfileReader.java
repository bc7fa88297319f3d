/*
 * Entry point for reading one stored profile. It reads Client and Type, and looks each up in an
 * injected map of readers keyed by those codes. The protocol reader then builds the VpnType, and
 * the client reader builds the whole VpnProfile around it. A new client or protocol code works
 * only once it has an entry in the matching map.
 */
package net.quaritor.mobicontrol.vpn.reader;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.vpn.VpnProfile;
import net.quaritor.mobicontrol.vpn.VpnProfileKey;

/**
 * Reads the VPN profile at an index of the "VPN" settings section: VPN/Client (default "D") picks
 * the client reader, VPN/Type the protocol reader.
 */
public class VpnProfileReader {
    private final SettingsStorage storage;
    private final Map<String, VpnClientSettingsReader> clientReaders;
    private final Map<String, ProtocolSettingsReader> protocolReaders;

    @Inject
    public VpnProfileReader(final SettingsStorage storage,
                            final Map<String, VpnClientSettingsReader> clientReaders,
                            final Map<String, ProtocolSettingsReader> protocolReaders) {
        this.storage = storage;
        this.clientReaders = clientReaders;
        this.protocolReaders = protocolReaders;
    }

    /**
     * @throws VpnReadException for an unknown client or protocol, or a profile without name
     */
    public VpnProfile readProfile(final int index) throws VpnReadException {
        // An unset Client falls back to "D", so a profile without that key uses the default
        // client. An unset Type becomes "" and fails the lookup below unless a reader is mapped
        // under "".
        final String client = read("Client", index).or(VpnProfileKey.DEFAULT_CLIENT);
        final String type = read("Type", index).or("");
        final VpnClientSettingsReader clientReader = clientReaders.get(client);
        final ProtocolSettingsReader protocolReader = protocolReaders.get(type);
        // Both lookups are checked together, and the message names both codes. For example, client
        // "D" with type "Q" fails when no protocol reader is mapped under "Q".
        if (clientReader == null || protocolReader == null) {
            throw new VpnReadException("Unknown VPN client '" + client + "' or protocol '" + type + "' at " + index);
        }
        // The protocol settings are read first because the client reader needs the finished
        // VpnType. The name check therefore runs only after the protocol reader.
        return clientReader.readProfile(index, client, protocolReader.readType(index));
    }

    /**
     * Returns the raw Optional, unlike the other readers, so each caller picks its own default.
     */
    private Optional<String> read(final String key, final int index) {
        return storage.getValue(StorageKey.create(ProtocolSettingsReader.SECTION, key, index)).getString();
    }
}
