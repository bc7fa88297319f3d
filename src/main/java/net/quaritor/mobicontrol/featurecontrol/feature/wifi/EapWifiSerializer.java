package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.EnterpriseField;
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
     * Appends each enterprise field value after the base parcel, in enterpriseFields order; a
     * reader must use the same order.
     */
    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    public Parcel toParcel(final WifiConfiguration config) {
        final Parcel p = super.toParcel(config);
        for (final EnterpriseField field : config.enterpriseFields) {
            p.writeString(field.value());
        }
        return p;
    }

    /**
     * Only an EAP network with a non-empty client certificate counts. A CA certificate alone does
     * not.
     */
    @Override
    protected boolean hasKeyMaterial(final WifiConfiguration config) {
        return getKeyType(config) == WifiSecurityType.EAP && config.client_cert != null
                && !TextUtils.isEmpty(config.client_cert.value());
    }
}
