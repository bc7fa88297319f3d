/*
 * Reuses the reading of IPSecPsk and IPSecCert unchanged, passing only the code "Y" on to the
 * resulting IpsecVpnType.
 */
package net.quaritor.mobicontrol.vpn.reader;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * The IPsec protocol of code "Y"; its settings are read as L2TP's.
 */
public class YProtocolSettingsReader extends L2tpProtocolSettingsReader {

    @Inject
    public YProtocolSettingsReader(final SettingsStorage storage) {
        super(storage, "Y");
    }
}
