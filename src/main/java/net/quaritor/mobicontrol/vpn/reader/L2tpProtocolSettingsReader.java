/*
 * Builds an IpsecVpnType from the pre-shared key and certificate of one profile index, using the
 * protocol code given at construction.
 */
package net.quaritor.mobicontrol.vpn.reader;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.vpn.IpsecVpnType;
import net.quaritor.mobicontrol.vpn.VpnType;

/**
 * L2TP over IPsec, protocol code "L": the pre-shared key (VPN/IPSecPsk) or the IPsec certificate
 * (VPN/IPSecCert).
 */
public class L2tpProtocolSettingsReader extends ProtocolSettingsReader {
    private final String type;

    @Inject
    public L2tpProtocolSettingsReader(final SettingsStorage storage) {
        this(storage, "L");
    }

    /**
     * Lets subclasses reuse the same reading under another protocol code.
     */
    protected L2tpProtocolSettingsReader(final SettingsStorage storage, final String type) {
        super(storage);
        this.type = type;
    }

    @Override
    public VpnType readType(final int index) {
        final String certificate = read("IPSecCert", index);
        // An empty certificate becomes null, but an unset key stays "". IpsecVpnType therefore
        // sees the certificate as absent and the key as an empty string.
        return new IpsecVpnType(type, read("IPSecPsk", index), TextUtils.isEmpty(certificate) ? null : certificate);
    }
}
