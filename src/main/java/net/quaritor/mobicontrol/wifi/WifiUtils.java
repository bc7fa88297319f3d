package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Abstract so each helper module can bind a subclass that supplies hasKeyMaterial. The static
 * helpers need no instance.
 */
public abstract class WifiUtils {
    /**
     * Removes one double quote at the start and one at the end only. "\"Home\"" and "Home" then
     * compare equal, and inner quotes are kept.
     */
    private static final Pattern QUOTE_PATTERN = Pattern.compile("^\"|\"$");

    /**
     * Find WifiConfiguration in the list of configurations by Id.
     *
     * @param networkId network id to find.
     * @param backup    configurations to search.
     * @return WifiConfiguration object or null if not found.
     */
    public static WifiConfiguration findConfigurationById(final int networkId, final List<WifiConfiguration> backup) {
        // Negative ids never match, so an unsaved configuration with id -1 is not found.
        if (backup == null || networkId < 0) {
            return null;
        }

        for (final WifiConfiguration configuration : backup) {
            if (configuration.networkId == networkId) {
                return configuration;
            }
        }

        return null;
    }

    /**
     * Find WifiConfiguration in the list of configurations by SSID.
     *
     * @param ssid   SSID of network. Surrounding quotes are ignored.
     * @param backup configurations to search.
     * @return WifiConfiguration object, or absent if not found.
     */
    public static Optional<WifiConfiguration> findConfigurationBySsid(final String ssid, final List<WifiConfiguration> backup) {
        // ssid must be non-null. An empty ssid finds nothing.
        if (backup == null || ssid.length() <= 0) {
            return Optional.absent();
        }

        for (final WifiConfiguration configuration : backup) {
            if (ssidsMatch(configuration.SSID, ssid)) {
                return Optional.of(configuration);
            }
        }

        return Optional.absent();
    }

    /**
     * Compare two SSIDs. Returns true if SSIDs equal. Quotes from each of SSIDs will be ignored.
     *
     * @param first  first SSID.
     * @param second second SSID.
     * @return false in case when the first SSID is differ than the second SSID, true otherwise.
     */
    public static boolean ssidsMatch(final String first, final String second) {
        // Two nulls count as a match. A single null never matches.
        if (first == null || second == null) {
            return first == null && second == null;
        }

        return QUOTE_PATTERN.matcher(first).replaceAll("").equals(
                QUOTE_PATTERN.matcher(second).replaceAll(""));
    }

    /**
     * Checks that WifiManager currently connected to the network described by the specified configuration.
     *
     * @param configuration configuration to check.
     * @param wifiManager   WifiManager.
     * @return true if WifiManager is currently connected to the network described by the specified one.
     */
    public static boolean isConnectedTo(final WifiConfiguration configuration, final WifiManager wifiManager) {
        final WifiInfo info = wifiManager.getConnectionInfo();
        // The SSID reported by the current connection is compared with the configured one,
        // ignoring surrounding quotes on both.
        return isValidConfiguration(configuration) && isConnected(info) && ssidsMatch(info.getSSID(), configuration.SSID);
    }

    /**
     * Checks that specified wifi configuration is valid.
     *
     * @param configuration configuration to check.
     * @return true if configuration is valid.
     */
    public static boolean isValidConfiguration(WifiConfiguration configuration) {
        // Requires a saved network (id >= 0) with a non-empty SSID. SSID must not be null because
        // it is dereferenced.
        return configuration != null && configuration.networkId >= 0 && configuration.SSID.length() > 0;
    }

    /**
     * Checks that specified wifi info is valid.
     *
     * @param info info to check.
     * @return true if info is valid.
     */
    public static boolean isConnected(WifiInfo info) {
        return info != null && info.getNetworkId() >= 0;
    }

    /**
     * Check is Wifi configuration settings valid. Valid mean that won't cause npe.
     *
     * @param settings settings to check.
     * @return true or false.
     */
    public static boolean isSettingsValid(WifiSettings settings) {
        return settings != null && !TextUtils.isEmpty(settings.getSsid());
    }

    /**
     * Key management bit 0 (NONE) means open or WEP, told apart by the WEP group ciphers.
     * Otherwise bit 1 (WPA_PSK) means WPA, and anything else counts as EAP, including an empty
     * set.
     */
    public static WifiSecurityType getKeyType(WifiConfiguration wifiConfiguration) {
        return wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)
                ? (usesWepCiphers(wifiConfiguration) ? WifiSecurityType.WEP : WifiSecurityType.NONE)
                : (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) ? WifiSecurityType.WPA : WifiSecurityType.EAP);
    }

    public static boolean usesWepCiphers(WifiConfiguration wifiConfiguration) {
        return wifiConfiguration.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40) || wifiConfiguration.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104);
    }

    /**
     * Writes the count, then each set index in ascending order. For example, bits {1,3} give 2, 1,
     * 3, so equal sets give identical bytes.
     */
    protected static void writeBitSet(Parcel dest, BitSet set) {
        int nextSetBit = -1;
        dest.writeInt(set.cardinality());
        while ((nextSetBit = set.nextSetBit(nextSetBit + 1)) != -1) {
            dest.writeInt(nextSetBit);
        }
    }

    /**
     * Is configuration usable?
     *
     * @param configuration configuration to check.
     * @param wifiManager   wifiManager to get connection state.
     * @return true if configuration is valid and either connected or has credentials.
     */
    public boolean isUsable(WifiConfiguration configuration, WifiManager wifiManager) {
        return isValidConfiguration(configuration) && (isConnectedTo(configuration, wifiManager) || hasCredentials(configuration));
    }

    protected abstract boolean hasKeyMaterial(WifiConfiguration config);

    /**
     * Equality covers only the fields toParcel writes. Priority and status, for example, do not
     * affect it.
     */
    public boolean isSameConfiguration(WifiConfiguration first, WifiConfiguration second) {
        if(first == null || second == null) {
            return first == null && second == null;
        }

        byte[] firstParcel = toParcel(first).marshall();
        byte[] secondParcel = toParcel(second).marshall();

        return Arrays.equals(firstParcel, secondParcel);
    }

    /**
     * Field order is fixed so two configurations marshal comparably. wepKeys is iterated, so it
     * must be non-null.
     */
    protected Parcel toParcel(WifiConfiguration configuration) {
        Parcel parcel = Parcel.obtain();

        parcel.writeInt(configuration.networkId);
        parcel.writeString(configuration.SSID);
        parcel.writeString(configuration.BSSID);
        parcel.writeString(configuration.preSharedKey);

        for (String key : configuration.wepKeys) {
            parcel.writeString(key);
        }

        parcel.writeInt(configuration.wepTxKeyIndex);
        parcel.writeInt(configuration.hiddenSSID ? 1 : 0);

        writeBitSet(parcel, configuration.allowedKeyManagement);
        writeBitSet(parcel, configuration.allowedProtocols);
        writeBitSet(parcel, configuration.allowedAuthAlgorithms);
        writeBitSet(parcel, configuration.allowedPairwiseCiphers);
        writeBitSet(parcel, configuration.allowedGroupCiphers);

        return parcel;
    }

    private boolean isWepConfig(final WifiConfiguration config) {
        // For WEP only the presence of the wepKeys array is checked, not its entries.
        return getKeyType(config) == WifiSecurityType.WEP && config.wepKeys != null;
    }

    private boolean isWpaPskConfig(final WifiConfiguration config) {
        return getKeyType(config) == WifiSecurityType.WPA && config.preSharedKey != null && config.preSharedKey.length() > 0;
    }

    /**
     * Credentials for EAP are decided by the subclass through hasKeyMaterial.
     */
    private boolean hasCredentials(WifiConfiguration configuration) {
        return isWpaPskConfig(configuration) || isWepConfig(configuration) || hasKeyMaterial(configuration);
    }
}
