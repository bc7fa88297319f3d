/*
 * Reads the common keys of one profile index into a VpnProfile; VpnProfileReader supplies the
 * client and the already built protocol type. Every key falls back to "", so only the name is
 * checked. An unset server or account yields empty strings, not an error.
 */
package net.quaritor.mobicontrol.vpn.reader;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.vpn.VpnCertificateSettings;
import net.quaritor.mobicontrol.vpn.VpnProfile;
import net.quaritor.mobicontrol.vpn.VpnServerSettings;
import net.quaritor.mobicontrol.vpn.VpnType;

/**
 * Reads what every profile of the platform's own VPN client has: name, server, account and
 * certificates.
 */
public class VpnClientSettingsReader {
    private final SettingsStorage storage;

    @Inject
    public VpnClientSettingsReader(final SettingsStorage storage) {
        this.storage = storage;
    }

    /**
     * @throws VpnReadException when the profile has no name
     */
    public VpnProfile readProfile(final int index, final String client, final VpnType type) throws VpnReadException {
        final String name = read("Name", index);
        // Name is the only required field. For example, index 2 with Server set but no Name throws
        // "VPN profile 2 has no name".
        if (name.isEmpty()) {
            throw new VpnReadException("VPN profile " + index + " has no name");
        }
        return new VpnProfile(name, client, type,
                new VpnServerSettings(read("Server", index), read("UserName", index), read("Password", index)),
                new VpnCertificateSettings(read("CaCertIssuer", index), read("CaCertSn", index),
                        read("UserCertIssuer", index), read("UserCertSn", index)));
    }

    /**
     * Same lookup as ProtocolSettingsReader.read: section VPN, the key with the index, and "" when
     * unset.
     */
    private String read(final String key, final int index) {
        return storage.getValue(StorageKey.create(ProtocolSettingsReader.SECTION, key, index)).getString().or("");
    }
}
