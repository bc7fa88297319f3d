/*
 * Handles the ipaddr script command. It fetches a map from each interface name to its address
 * strings and sends the map to the message bus as one custom message. Entries are written as
 * name{A,B}, separated by semicolons, in the map's iteration order. An empty map sends a localized
 * error message instead, and the command returns ok in both cases.
 */
package net.quaritor.mobicontrol.ap.netinfo;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

import org.jetbrains.annotations.NotNull;

public class ShowIpAddressCommand implements Command {
    public static final String commandName = "ipaddr";
    private final NetworkInfoProvider addressProvider;
    private final MessageBus messageBus;
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public ShowIpAddressCommand(
            @NotNull NetworkInfoProvider addressProvider,
            @NotNull MessageBus messageBus,
            @NotNull Context context,
            @NotNull LogDispatcher logger) {
        this.addressProvider = addressProvider;
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] parameters) throws CommandException {
        final Map<String, Collection<String>> map = addressProvider.getInterfaceAddressMap();
        if (map.isEmpty()) {
            logger.debug("[ShowIpAddressCommand][execute] No active IP addresses found!");
            messageBus.sendMessage(DsMessage.create(context.getString(StringResourceIds.str_err_ipaddr_empty), SecurityEventType.CUSTOM_MESSAGE));
        } else {
            final StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Collection<String>> entrySet : map.entrySet()) {
                final String interfaceName = entrySet.getKey();
                // A separator goes before every entry except the first, so two interfaces give
                // "eth0{A,B};wlan0{C}" with no trailing semicolon.
                if (builder.length() != 0) {
                    builder.append(';');
                }
                builder.append(interfaceName);
                builder.append('{');
                // The addresses of one interface are joined with commas inside the braces.
                builder.append(Joiner.on(",").join(entrySet.getValue()));
                builder.append('}');
            }
            logger.debugf("[ShowIpAddressCommand][execute] localActiveIpAddresses=%s", builder.toString());
            messageBus.sendMessage(DsMessage.create("" + builder.toString(), SecurityEventType.CUSTOM_MESSAGE));
        }
        return CommandResult.ok();
    }
}
