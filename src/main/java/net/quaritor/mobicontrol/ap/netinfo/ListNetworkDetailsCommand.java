/*
 * Handles the ifconfig script command by sending a report on one network interface, or a list of
 * all of them, to the message bus as a custom message. execute picks the mode from the first
 * parameter. reportInterface builds a detailed report through buildDetailsReport and its append
 * helpers, while reportAllInterfaces builds a compact list with one line per interface. Interface
 * data comes from NetworkInfoProvider; DNS, gateway and the Wi-Fi interface name are read from
 * system properties. Each path returns ok when data was found, and otherwise sends a localized
 * error text and returns failed.
 */
package net.quaritor.mobicontrol.ap.netinfo;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.InterfaceDetails;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.IpAddressUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Script command 'ifconfig'. It lists one or more network interfaces.
 */
public class ListNetworkDetailsCommand implements Command {
    /**
     * Compared against the first and second parameters in reportAllInterfaces, and used as the
     * first argument when no parameters are given.
     */
    private static final String emptyArgument = "";
    private static final String allArgument = "all";

    public static final String ifconfigName = "ifconfig";
    private final NetworkInfoProvider interfaceProvider;
    private final MessageBus messageBus;
    private final Context context;
    private final LogDispatcher logger;
    /**
     * Looked up once in the constructor; getSystemService may return null, which appendWifiInfo
     * checks before use.
     */
    private final WifiManager wifiManager;

    @Inject
    public ListNetworkDetailsCommand(
            @NotNull NetworkInfoProvider interfaceProvider,
            @NotNull MessageBus messageBus,
            @NotNull Context context,
            @NotNull LogDispatcher logger) {
        this.interfaceProvider = interfaceProvider;
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public CommandResult execute(String[] parameters) throws CommandException {
        // A first parameter that is non-empty and is not "all" in any case gets a detailed report
        // of that interface; anything else, including no parameters, goes to the all-interfaces
        // list. For example {"wlan0"} reports wlan0, while {"ALL"} and {} both list every
        // interface.
        final boolean hasArguments = parameters.length > 0;
        final String interfaceArg = hasArguments ? parameters[0] : emptyArgument;
        return hasArguments && !TextUtils.isEmpty(interfaceArg) &&
                (!hasArguments || !interfaceArg.equalsIgnoreCase(allArgument)) ?
                reportInterface(interfaceArg) : reportAllInterfaces(parameters, interfaceArg);
    }

    private CommandResult reportInterface(String interfaceName) {
        CommandResult result;
        // A null result means the provider has nothing for that name, which leads to the error
        // branch and a failed result.
        final InterfaceDetails details = this.interfaceProvider.getNetworkInfo(interfaceName);
        if (Optional.fromNullable(details).isPresent()) {
            final String info = buildDetailsReport(interfaceName, details);
            logger.debugf("[ListNetworkDetailsCommand][execute] %s", info);
            messageBus.sendMessage(DsMessage.create(info, SecurityEventType.CUSTOM_MESSAGE));
            result = CommandResult.ok();
        } else {
            String nullInfo = this.context.getString(StringResourceIds.str_err_null_net_info_interface, interfaceName);

            // When the missing interface is the one named by the wifi.interface property, a note
            // that Wi-Fi is turned off is added to the error text.
            final String wifiInterface = SystemProperties.get("wifi.interface", "");
            if (!TextUtils.isEmpty(wifiInterface) && wifiInterface.equals(interfaceName)) {
                nullInfo += "\n" + this.context.getString(StringResourceIds.WiFiIsTurnedOff);
            }

            messageBus.sendMessage(DsMessage.create(nullInfo, SecurityEventType.CUSTOM_MESSAGE));
            result = CommandResult.failed();
        }
        return result;
    }

    private CommandResult reportAllInterfaces(String[] parameters, String interfaceArg) {
        // shortResultRequested holds only when a first parameter exists and matches emptyArgument,
        // and nameOnlyRequested also needs a second parameter that matches it. With no parameters
        // both stay false, even though interfaceArg then defaults to emptyArgument. The provider
        // is asked for full data (true) unless the short form was requested.
        final boolean hasArguments = parameters.length > 0;
        boolean shortResultRequested = hasArguments && (emptyArgument.equalsIgnoreCase(interfaceArg));
        boolean nameOnlyRequested = shortResultRequested && parameters.length > 1 && emptyArgument.equalsIgnoreCase(parameters[1]);
        final List<InterfaceDetails> details = this.interfaceProvider.getAllNetworkInfo(!shortResultRequested);
        CommandResult result;
        // An empty list is treated as a read failure rather than as a successful empty report.
        if (details.isEmpty()) {
            messageBus.sendMessage(DsMessage.create(this.context.getString(StringResourceIds.str_err_reading_net_interfaces), SecurityEventType.CUSTOM_MESSAGE));
            result = CommandResult.failed();
        } else {
            final String info = buildInterfaceList(details, nameOnlyRequested);
            logger.debugf("[ListNetworkDetailsCommand][execute] %s", info);
            messageBus.sendMessage(DsMessage.create(info, SecurityEventType.CUSTOM_MESSAGE));
            result = CommandResult.ok();
        }
        return result;
    }

    private String buildDetailsReport(String interfaceName, InterfaceDetails details) {
        // The report holds a header, the MAC, the up state, one line per address, and then either
        // Wi-Fi details or device details.
        final StringBuilder builder = new StringBuilder("ifconfig results of " + interfaceName + ": \n");

        builder.append("MAC: ").append(details.getMacAddress()).append('\n');

        builder.append("").append(details.isUp()).append('\n');

        appendAddresses(details, builder);

        // The comparison uses the name from the underlying NetworkInterface, not the name the
        // caller passed in.
        final String wifiInterface = SystemProperties.get("wifi.interface", "");
        if (!TextUtils.isEmpty(wifiInterface) && wifiInterface.equals(details.getNetworkInterface().getName())) {
            appendWifiInfo(builder);
        } else {
            appendDeviceInfo(builder);
        }

        return builder.toString();
    }

    /**
     * Each line is written only when its source value is non-empty, so a device without a carrier
     * name or DNS properties gets fewer lines.
     */
    private void appendDeviceInfo(StringBuilder builder) {
        final String carrier = this.interfaceProvider.getOperatorName();
        if (!TextUtils.isEmpty(carrier)) {
            builder.append("Carrier: ").append(carrier).append('\n');
        }

        final String dns1 = SystemProperties.get("net.dns1", "");
        if (!TextUtils.isEmpty(dns1)) {
            builder.append("DNS1: ").append(dns1).append('\n');
        }
        final String dns2 = SystemProperties.get("net.dns2", "");
        if (!TextUtils.isEmpty(dns2)) {
            builder.append("DNS2: ").append(dns2).append('\n');
        }
        final String carrierRoute = SystemProperties.get("net.rmnet0.gw", "");
        if (!TextUtils.isEmpty(carrierRoute)) {
            builder.append("").append(carrierRoute).append('\n');
        }
    }

    private void appendWifiInfo(StringBuilder builder) {
        // There are three outcomes. A missing manager or disabled Wi-Fi gives a disabled status
        // line. Wi-Fi that is enabled but returns no connection info gives a no-connection status.
        // Otherwise the SSID and the DHCP-derived values are written.
        if (this.wifiManager != null && this.wifiManager.isWifiEnabled()) {
            final WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            if (Optional.fromNullable(wifiInfo).isPresent()) {
                builder.append("SSID: ").append(wifiInfo.getSSID()).append('\n');

                final DhcpInfo dhcpInfo = this.wifiManager.getDhcpInfo();
                // The DHCP fields are ints, turned into dotted strings by
                // IpAddressUtils.ipv4ToString; all four lines are skipped when no DhcpInfo is
                // returned.
                if (dhcpInfo != null) {
                    builder.append("DNS1: ").append(IpAddressUtils.ipv4ToString(dhcpInfo.dns1)).append('\n');
                    builder.append("DNS2: ").append(IpAddressUtils.ipv4ToString(dhcpInfo.dns2)).append('\n');
                    builder.append("").append(IpAddressUtils.ipv4ToString(dhcpInfo.gateway)).append('\n');
                    builder.append("Mask: ").append(IpAddressUtils.ipv4ToString(dhcpInfo.netmask)).append('\n');
                }
            } else {
                builder.append("Status: ").append(this.context.getString(StringResourceIds.str_no_network_connection)).append('\n');
            }
        } else {
            builder.append("Status: ").append(this.context.getString(StringResourceIds.str_err_wifi_disabled)).append('\n');
        }
    }

    private void appendAddresses(InterfaceDetails details, StringBuilder builder) {
        // Writes one line per address in getHostAddress form, for IPv4 and IPv6 alike; nothing is
        // written when the list is empty.
        final List<InetAddress> addresses = details.getAddresses();
        if (!addresses.isEmpty()) {
            for (InetAddress address : addresses) {
                if (address instanceof Inet6Address) {
                    builder.append("").append(address.getHostAddress()).append('\n');
                } else {
                    builder.append("").append(address.getHostAddress()).append('\n');
                }
            }
        }
    }

    /**
     * Each interface becomes one line shaped {name,MAC,[A;B;]}, where every address is followed by
     * a semicolon, the last one included. An empty MAC drops its comma and value, and an empty
     * address list drops the bracket group. With nameOnly, only {name} is written.
     */
    private String buildInterfaceList(List<InterfaceDetails> details, boolean nameOnly) {
        final StringBuilder builder = new StringBuilder("ifconfig results: \n");

        for (InterfaceDetails detail : details) {
            builder.append('{');
            builder.append(detail.getNetworkInterface().getName());
            if (!nameOnly) {
                final String macAddress = detail.getMacAddress();
                final List<InetAddress> addresses = detail.getAddresses();
                if (!TextUtils.isEmpty(macAddress)) {
                    builder.append(',');
                    builder.append(macAddress);
                }

                if (!addresses.isEmpty()) {
                    builder.append(',');
                    builder.append('[');
                    for (InetAddress address : addresses) {
                        builder.append(address.getHostAddress());
                        builder.append(';');
                    }
                    builder.append(']');
                }
            }
            builder.append("}\n");
        }
        return builder.toString();
    }
}
