/*
 * Returns a new PptpVpnType for any index without reading storage, since that protocol has no
 * settings of its own.
 */
package net.quaritor.mobicontrol.vpn.reader;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.vpn.PptpVpnType;
import net.quaritor.mobicontrol.vpn.VpnType;

/**
 * PPTP, protocol code "P".
 */
public class PrimaryProtocolSettingsReader extends ProtocolSettingsReader {

    @Inject
    public PrimaryProtocolSettingsReader(final SettingsStorage storage) {
        super(storage);
    }

    @Override
    public VpnType readType(final int index) {
        // The index is ignored.
        return new PptpVpnType();
    }
}
