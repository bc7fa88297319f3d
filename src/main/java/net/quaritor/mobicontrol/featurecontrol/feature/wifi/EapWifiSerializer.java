/*
 * Extends WifiUtils parcel serialization for EAP networks by appending enterprise strings after
 * the base fields. It reports key material only for an EAP network that has a client certificate
 * alias. The no-argument constructor exists so the injector can create it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.wifi.WifiSecurityType;
import net.quaritor.mobicontrol.wifi.WifiUtils;

/** {@inheritDoc} */
public class EapWifiSerializer extends WifiUtils {
    @Inject
    public EapWifiSerializer() {
    }

    /**
     * Appends each enterprise field value after the base parcel, in a fixed order; a
     * reader must use the same order.
     */
    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    public Parcel toParcel(final WifiConfiguration config) {
        final Parcel p = super.toParcel(config);
        // Order written: identity, anonymous identity, password, client certificate alias, CA
        // certificate alias. A null value is written by Parcel.writeString as a null marker and
        // still takes its slot.
        for (final String field : new String[]{config.enterpriseConfig.getIdentity(), config.enterpriseConfig.getAnonymousIdentity(),
                config.enterpriseConfig.getPassword(), config.enterpriseConfig.getClientCertificateAlias(),
                config.enterpriseConfig.getCaCertificateAlias()}) {
            p.writeString(field);
        }
        return p;
    }

    @Override
    protected boolean hasKeyMaterial(final WifiConfiguration config) {
        // A CA certificate alias on its own gives false here, whereas EnterpriseWifiSerializer
        // accepts either alias.
        return getKeyType(config) == WifiSecurityType.EAP
                && !TextUtils.isEmpty(config.enterpriseConfig.getClientCertificateAlias());
    }
}
