/*
 * Collects device network facts for NetworkInfoProvider from Android system services and java.net.
 * The Wi-Fi and telephony managers are fetched once in the constructor, while connectivity is
 * queried afresh on each call. Interface listings go through getAllNetworkInfo, which looks up
 * each interface through getNetworkInfo. Address queries go through findActiveAddress, which
 * flattens all interfaces' addresses and takes the first non-loopback, non-link-local one of the
 * requested family. On SDK 9 and later, up state and hardware address are read by reflection;
 * below that, interfaces count as up with an empty MAC. Failures are mostly logged and turned into
 * empty strings, empty lists, zero or null.
 */
package net.quaritor.mobicontrol.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.HexCodec;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements general purpose interface to obtain network information.
 *
 */
public class DefaultNetworkInfo implements NetworkInfoProvider {
    /**
     * Returned by convertToWMConnectionType for TYPE_WIFI.
     */
    public static final int WIFI_NETWORK_CLASS = 32;
    /**
     * Returned by getNetworkClass for any telephony type it does not list; getNetworkClassName
     * gives it the generic label.
     */
    public static final int UNKNOWN_NETWORK_CLASS = 1 << 20;
    /**
     * The three class codes are distinct, so the switches in getNetworkClassName and callers can
     * tell them apart.
     */
    public static final int NETWORK_CLASS_2G = 3145731;
    public static final int NETWORK_CLASS_3G = 130023424;
    public static final int NETWORK_CLASS_4G = 1 << 27;

    /**
     * getHostName and getDefaultAddressFamily both use this family.
     */
    public static final int DEFAULT_ADDRESS_TYPE = ADDRESS_TYPE_IPV4;

    /**
     * Telephony type codes kept as local constants and used in getNetworkClass next to the
     * TelephonyManager constants.
     */
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_HSPAP = 15;
    private static final String EMPTY_STRING = "";
    /**
     * At this SDK level and above, isInterfaceUp, getHardwareAddress and collectAddresses use
     * reflection. Below it, every interface counts as up with no hardware address.
     */
    private static final int GINGERBREAD_SDK_VERSION = 9;

    private final Context context;
    private final LogDispatcher logger;
    /**
     * Only the two MAC getters check this for null; the SSID, BSSID, RSSI and enabled-state
     * getters call it directly.
     */
    private final WifiManager wifiManager;
    /**
     * getOperatorName checks for null; getNetworkClass calls it directly.
     */
    private final TelephonyManager telephonyManager;

    /**
     * Used only for the log label in getNetworkClass. UNKNOWN_NETWORK_CLASS and any other code get
     * the generic cellular label.
     */
    private static String getNetworkClassName(final int netClass) {
        String name;
        switch (netClass) {
            case NETWORK_CLASS_2G:
                name = "2G";
                break;
            case NETWORK_CLASS_3G:
                name = "3G";
                break;
            case NETWORK_CLASS_4G:
                name = "4G";
                break;
            default:
                name = "Some cellular network";
                break;
        }
        return name;
    }

    @Inject
    public DefaultNetworkInfo(@NotNull final Context context, @NotNull final LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Maps the current telephony network type to a class code and logs the label, code and raw
     * type. Example: type 13 (LTE) gives NETWORK_CLASS_4G and logs "4G". Type 0, or any unlisted
     * value, gives UNKNOWN_NETWORK_CLASS.
     */
    @SuppressWarnings("deprecation")
    public int getNetworkClass() {
        final int networkType = telephonyManager.getNetworkType();
        int networkClass;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkClass = NETWORK_CLASS_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                networkClass = NETWORK_CLASS_3G;
                break;
            case NETWORK_TYPE_LTE:
                networkClass = NETWORK_CLASS_4G;
                break;
            default:
                networkClass = UNKNOWN_NETWORK_CLASS;
                break;
        }
        logger.infof("[NetworkInfo] Network class=%s [%d] {type: %s}", getNetworkClassName(networkClass), networkClass, networkType);
        return networkClass;
    }

	/*
     * (non-Javadoc)
	 *
	 * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getOperatorName()
	 */
    @Override
    public String getOperatorName() {
        // Empty string when the telephony service was unavailable at construction.
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

	/*
     * (non-Javadoc)
	 *
	 * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getInterfaceAddressMap()
	 */
    @Override
    public Map<String, Collection<String>> getInterfaceAddressMap() {
        final Map<String, Collection<String>> result = new HashMap<String, Collection<String>>();

        for (final InterfaceDetails details : getAllNetworkInfo(true)) {
            final List<String> address = getInterfaceHostAddresses(details.getNetworkInterface());

            if (!address.isEmpty()) {
                result.put(details.getNetworkInterface().getName(), Collections.unmodifiableList(address));
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getNetworkInfo(java.lang.String)
     */
    @Override
    @Nullable
    public InterfaceDetails getNetworkInfo(final String name) {
        // Returns null when no interface has this name or the lookup throws SocketException.
        // Otherwise it snapshots the hardware address, the up state and every address of the
        // interface, with no filtering, unlike getInterfaceAddressMap.
        try {
            final NetworkInterface netinterface = NetworkInterface.getByName(name);

            logger.debugf("[%s][getDetailedNetworkInfo] interface=%s", getClass(), netinterface);

            if (netinterface != null) {
                return new InterfaceDetails(netinterface,
                        getHardwareAddress(netinterface),
                        isInterfaceUp(netinterface),
                        Collections.list(netinterface.getInetAddresses()));
            }
        } catch (final SocketException e) {
            logger.errorf("[%s][getDetailedNetworkInfo] ***** Failed getting network interfaces, err=%s", getClass(), e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getAllNetworkInfo(boolean active)
     */
    @Override
    public List<InterfaceDetails> getAllNetworkInfo(final boolean activeOnly) {
        // A null enumeration counts as no interfaces, and a SocketException from enumerating
        // leaves the list empty. Each interface is fetched again by name, so one that vanishes in
        // between yields null and is skipped.
        List<InterfaceDetails> infoList = new LinkedList<InterfaceDetails>();

        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
                final NetworkInterface nic = networkInterfaces.nextElement();

                if (!activeOnly || isInterfaceUp(nic)) {
                    InterfaceDetails details = getNetworkInfo(nic.getName());
                    if (details != null) {
                        infoList.add(details);
                    }
                }
            }
        } catch (final SocketException e) {
            logger.errorf("[%s][enumNetworkInfoDetails] Failed getting network interfaces, err=%s", getClass(), e);
        }

        return infoList;
    }

    private Optional<InetAddress> findActiveAddress(int addressType) {
        try {
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            return FluentIterable
                    .fromEnumeration(interfaces)
                    .transformAndConcat(interfaceAddressesFunction())
                    .firstMatch(createInetAddressFilter(addressType));
        } catch (final SocketException e) {
            logger.errorWithCause("[DefaultNetworkInfo][getFirstActiveLocalInetAddress] Cannot get network IP address", e);
        } catch (RuntimeException e) {
            logger.errorWithCause("[DefaultNetworkInfo][getFirstActiveLocalInetAddress] Failure", e);
        }
        return Optional.absent();
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getHostName()
     */
    @Override
    public String getHostName() {
        // Looks up the host name of the first usable IPv4 address; the result is empty when no
        // such address exists.
        final Optional<InetAddress> address = findActiveAddress(DEFAULT_ADDRESS_TYPE);
        String hostName = EMPTY_STRING;

        try {
            if (address.isPresent()) {
                hostName = address.get().getHostName();
            }
        } catch (final Exception e) {
            // Host name resolution may fail at runtime; an empty string is returned instead.
        }
        return hostName;
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getHostAddress(int )
     */
    @Override
    public String getHostAddress(int preferredAddressType) {
        // Returns the literal of the first usable address of the requested family, or an empty
        // string.
        final Optional<InetAddress> address = findActiveAddress(preferredAddressType);
        String ipAddress = EMPTY_STRING;
        if (address.isPresent()) {
            ipAddress = address.get().getHostAddress();

            // Remove IPv6 scope id if present.
            if (address.get() instanceof Inet6Address) {
                if (TextUtils.isEmpty(ipAddress)) {
                    ipAddress = EMPTY_STRING;
                } else {
                    // Cuts the IPv6 scope suffix. Example: "2001:db8::5%wlan0" has '%' at index
                    // 11, so substring(0, 11) gives "2001:db8::5". A literal without '%' is kept
                    // as is.
                    final int prefix = ipAddress.indexOf('%');
                    if (prefix >= 0) {
                        ipAddress = ipAddress.substring(0, prefix);
                    }
                }
            }
        }
        return ipAddress;
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getDefaultAddressFamily()
     */
    @Override
    public int getDefaultAddressFamily() {
        return DEFAULT_ADDRESS_TYPE;
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getActiveConnectionType()
     */
    @Override
    public int getActiveConnectionType() {
        // -1 stands for no active network. It matches no case in convertToWMConnectionType, so the
        // result is 0 and a warning is logged.
        int type = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            type = activeNetwork.getType();
        }
        return convertToWMConnectionType(type);
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getWifiMacAddress()
     */
    @Override
    @NotNull
    public String getWifiMacAddress() {
        // Without a Wi-Fi service neither the interface route nor the WifiInfo route can run.
        if (wifiManager == null) {
            return EMPTY_STRING;
        }

        // The Wi-Fi interface name comes from the "wifi.interface" system property. When it is
        // set, the MAC is read from that interface with any colons removed. An unset property, a
        // missing interface, an empty result or an exception falls through to WifiInfo.
        final String ifname = SystemProperties.get("wifi.interface", EMPTY_STRING);
        if (!TextUtils.isEmpty(ifname)) {
            try {
                NetworkInterface netinterface = NetworkInterface.getByName(ifname);
                if (netinterface != null) {
                    logger.debugf("[%s][getWiFiMacAddress] Reading Wi-Fi phy-address via interface ..", getClass());
                    final String mac = getHardwareAddress(netinterface).replaceAll(":", EMPTY_STRING);
                    if (!TextUtils.isEmpty(mac)) {
                        return mac;
                    }
                }
            } catch (Exception e) {
                logger.warningf("[%s][getWiFiMacAddress] Failed reading MAC from interface, err=%s", getClass(), e);
            }
        }

        // Fall back to the MAC address reported by WifiInfo.
        return getWifiInfoMacAddress();
    }

    @Override
    @NotNull
    public String getWifiInfoMacAddress() {
        if (wifiManager == null) {
            return EMPTY_STRING;
        }

        // A null connection info or a null MAC both give an empty string. Otherwise colons are
        // stripped, so a1:b2:c3:d4:e5:f6 becomes a1b2c3d4e5f6.
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return EMPTY_STRING;
        } else if (wifiInfo.getMacAddress() == null) {
            return EMPTY_STRING;
        } else {
            return wifiInfo.getMacAddress().replaceAll(":", EMPTY_STRING);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getWifiSsid()
     */
    @Override
    public String getWifiSsid() {
        // The reported SSID goes through stripQuotes; for example "Office" in quotes becomes
        // Office. With no connection info the result is empty and a warning is logged.
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid;
        if (wifiInfo == null) {
            ssid = EMPTY_STRING;
            logger.warning("[DefaultNetworkInfo][getWiFiBssid] wifiInfo is null");
        } else {
            ssid = wifiInfo.getSSID();
            logger.debugf("[DefaultNetworkInfo][getWiFiBssid] SSID:%s", ssid);

            ssid = (ssid == null) ? EMPTY_STRING : stripQuotes(ssid);
        }
        return ssid;
    }

    /**
     * Removes every double quote, not just the surrounding pair: "my"net" becomes mynet. Null and
     * empty input are returned unchanged.
     */
    static String stripQuotes(final String s) {
        return (s != null && s.length() > 0) ? s.replace("\"", EMPTY_STRING) : s;
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getWifiBssid()
     */
    @Override
    public String getWifiBssid() {
        // Empty when there is no connection info or no BSSID.
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String bssid;
        if (wifiInfo == null) {
            bssid = EMPTY_STRING;
        } else {
            bssid = wifiInfo.getBSSID();
            bssid = (bssid == null) ? EMPTY_STRING : bssid;
        }
        return bssid;
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getWifiRssi()
     */
    @Override
    public int getWifiRssi() {
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 0 doubles as the value for missing connection info.
        return wifiInfo == null ? 0 : wifiInfo.getRssi();
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#isWifiEnabled()
     */
    @Override
    public boolean isWifiEnabled() {
        // True only in WIFI_STATE_ENABLED. The enabling, disabling and unknown states all count as
        // not enabled.
        return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getBluetoothMacAddress()
     */
    @Override
    @NotNull
    public String getBluetoothMacAddress() {
        // Empty when the device has no default Bluetooth adapter or the adapter reports no
        // address. Colons are stripped as for the Wi-Fi MACs.
        final BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        if (bta == null) {
            return EMPTY_STRING;
        }

        final String bt = bta.getAddress();
        return bt == null ? EMPTY_STRING : bt.replaceAll(":", EMPTY_STRING);
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#isNetworkConnected()
     */
    @Override
    public boolean isNetworkConnected() {
        // A network that exists but is still connecting counts as not connected.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /*
     * (non-Javadoc)
     *
     * @see net.quaritor.mobicontrol.network.NetworkInfoProvider#getLocalMacAddress()
     */
    @Override
    public String getLocalMacAddress() {
        // Finds the MAC of the interface owning the first usable IPv4 address. The address literal
        // is parsed back into an InetAddress and mapped to its NetworkInterface, whose hardware
        // address is returned with colons removed. Empty when there is no IPv4 address or any step
        // fails.
        final String hostAddress = getHostAddress(ADDRESS_TYPE_IPV4);
        if (TextUtils.isEmpty(hostAddress)) {
            return EMPTY_STRING;
        }

        final String macAddress = getAssociatedHardwareAddress(hostAddress);
        return macAddress.replaceAll(":", EMPTY_STRING);
    }

    /**
     * The mobile types, including DUN, HIPRI, SUPL and MMS, defer to getNetworkClass, so the
     * result follows the current telephony type. Example: TYPE_MOBILE on LTE returns
     * NETWORK_CLASS_4G. TYPE_WIFI returns 32, and every other type, including -1, returns 0 with a
     * warning.
     */
    public int convertToWMConnectionType(final int type) {
        final int wmType;
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_MMS:
                wmType = getNetworkClass();
                break;
            case ConnectivityManager.TYPE_WIFI:
                wmType = WIFI_NETWORK_CLASS;
                break;

            default:
                wmType = 0;
                logger.warningf("[DefaultNetworkInfo][convertToWMConnectionTypes]. Unknown connection type [%d] ", type);
                break;
        }
        return wmType;
    }

    private static Matcher2<InetAddress> createInetAddressFilter(final int addressType) {
        return new Matcher2<InetAddress>() {
            @Override
            public Boolean f(InetAddress address) {
                return isUsable(address);
            }

            private Boolean isUsable(final InetAddress address) {
                return !(address.isLoopbackAddress()
                        || address.isLinkLocalAddress())
                        && isAddressTypeMatch(address, addressType);
            }
        };
    }

    /**
     * Any address that is not Inet6Address counts as IPv4. A family code other than the two
     * constants matches nothing, so callers get an absent address.
     */
    static boolean isAddressTypeMatch(final InetAddress address, final int addressType) {
        return isIpv6Match(address, addressType) || isIpv4Match(address, addressType);
    }

    private static boolean isIpv4Match(final InetAddress address, final int addressType) {
        return addressType == ADDRESS_TYPE_IPV4 && !(address instanceof Inet6Address);
    }

    private static boolean isIpv6Match(final InetAddress address, final int addressType) {
        return addressType == ADDRESS_TYPE_IPV6 && address instanceof Inet6Address;
    }

    private static List<String> getInterfaceHostAddresses(final NetworkInterface nic) {
        final List<String> addresses = new LinkedList<String>();

        if (nic == null) {
            return addresses;
        }

        if (isInterfaceUp(nic)) {
            for (InetAddress address : FluentIterable.fromEnumeration(nic.getInetAddresses())
                    .filter(new Function2<Boolean, InetAddress>() {
                        @Override
                        public Boolean f(InetAddress address) {
                            return isUsable(address);
                        }

                        private Boolean isUsable(final InetAddress address) {
                            return !TextUtils.isEmpty(address.getHostAddress())
                                    && address.isSiteLocalAddress();
                        }
                    })
                    .toUnmodifiableList()) {
                addresses.add(address.getHostAddress());
            }
        }
        return addresses;
    }

    /**
     * Receives an address literal from getHostAddress. An address that no interface owns, or any
     * exception, leaves the empty string, and exceptions are also logged.
     */
    private String getAssociatedHardwareAddress(final String hostName) {
        String macAddress = EMPTY_STRING;
        if (!TextUtils.isEmpty(hostName)) {
            try {
                InetAddress address = InetAddress.getByName(hostName);
                if (address != null) {
                    NetworkInterface nic = NetworkInterface.getByInetAddress(address);
                    if (nic != null) {
                        macAddress = getHardwareAddress(nic);
                    }
                }
            } catch (Exception e) {
                logger.warningf("[%s][getAssociatedHardwareAddress] Failed {%s}, Err=%s", getClass(), hostName, e);
            }

        }
        return macAddress;
    }

    /**
     * Expands each interface into its addresses for findActiveAddress. A down interface
     * contributes nothing. On SDK 9 and later, so does an interface whose hardware address reads
     * as empty, including when the reflective call fails.
     */
    private static Function2<Collection<InetAddress>, NetworkInterface> interfaceAddressesFunction() {
        return new Function2<Collection<InetAddress>, NetworkInterface>() {
            @Override
            public Collection<InetAddress> f(NetworkInterface input) {
                return collectAddresses(input);
            }

            public Collection<InetAddress> collectAddresses(final NetworkInterface netInterface) {
                if (netInterface == null) {
                    return Collections.emptyList();
                }

                boolean isAddressSupported = true;
                if (Build.VERSION.SDK_INT >= GINGERBREAD_SDK_VERSION) {
                    final String hw = getHardwareAddress(netInterface);
                    if (TextUtils.isEmpty(hw)) {
                        isAddressSupported = false;
                    }
                }

                if (isInterfaceUp(netInterface) && isAddressSupported) {
                    return Collections.list(netInterface.getInetAddresses());
                }
                return Collections.emptyList();
            }
        };
    }

    /**
     * On SDK 9 and later this calls isUp reflectively, and any failure, such as a missing method,
     * reports the interface as down. Below SDK 9 no check is made and the interface counts as up.
     */
    private static boolean isInterfaceUp(@NotNull final NetworkInterface netInterface) {
        boolean isUp = true;
        if (Build.VERSION.SDK_INT >= GINGERBREAD_SDK_VERSION) {
            isUp = false;
            try {
                final Method method = netInterface.getClass().getDeclaredMethod("isUp");
                isUp = (Boolean) method.invoke(netInterface);
            } catch (Exception e) {
            }
        }
        return isUp;
    }

    /**
     * On SDK 9 and later this reads the hardware address reflectively and hex-encodes it with
     * HexCodec. Any failure, or an SDK below 9, gives an empty string, which callers treat as no
     * MAC.
     */
    private static String getHardwareAddress(@NotNull final NetworkInterface netInterface) {
        if (Build.VERSION.SDK_INT >= GINGERBREAD_SDK_VERSION) {
            try {
                final Method method = netInterface.getClass().getDeclaredMethod("getHardwareAddress");
                final byte[] hwaddr = (byte[]) method.invoke(netInterface);
                return HexCodec.toHex(hwaddr);
            } catch (final Exception e) {
            }
        }
        return EMPTY_STRING;
    }
}
