/*
 * Reuses the reading of IPSecPsk and IPSecCert unchanged, passing only the code "Z" on to the
 * resulting IpsecVpnType.
 */
package net.quaritor.mobicontrol.vpn.reader;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * The IPsec protocol of code "Z"; its settings are read as L2TP's.
 */
public class ZProtocolSettingsReader extends L2tpProtocolSettingsReader {

    @Inject
    public ZProtocolSettingsReader(final SettingsStorage storage) {
        super(storage, "Z");
    }
}
