/*
 * Reads Value1 and Value2 of a profile index into a PlainVpnType without checking them. Unset
 * values arrive as empty strings, since the base read defaults to "".
 */
package net.quaritor.mobicontrol.vpn.reader;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.vpn.PlainVpnType;
import net.quaritor.mobicontrol.vpn.VpnType;

/**
 * Protocol code "X": two raw values (VPN/Value1, VPN/Value2) handed to the client as they are.
 */
public class XProtocolSettingsReader extends ProtocolSettingsReader {

    @Inject
    public XProtocolSettingsReader(final SettingsStorage storage) {
        super(storage);
    }

    @Override
    public VpnType readType(final int index) {
        return new PlainVpnType(read("Value1", index), read("Value2", index));
    }
}
