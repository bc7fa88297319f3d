/*
 * Script command named wifireconnect: it logs its arguments without using them, asks
 * WifiProxyProcessor to reconnect, and reports success.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Command that asks the {@link WifiProxyProcessor} to reconnect Wi-Fi.</p>
 */
@SuppressWarnings("unused")
public class ReconnectWifiCommand implements Command {

    public static final String NAME = "wifireconnect";

    private final LogDispatcher logger;
    private final WifiProxyProcessor wifiService;

    /**
     * Creates new instance of {@code ReconnectWifiCommand}.
     *
     * @param logger      log dispatcher.
     * @param wiFiService Wi-Fi processor for Proxy settings.
     */
    @Inject
    public ReconnectWifiCommand(@NotNull final LogDispatcher logger,
                                @NotNull final WifiProxyProcessor wiFiService) {
        this.logger = logger;
        this.wifiService = wiFiService;
    }

    /**
     * There is no failure result; CommandResult.ok is returned unless reconnect throws.
     */
    @Override
    public CommandResult execute(final String[] arguments) {
        logger.debugf("[ReconnectWifiCommand][execute] - begin - arguments: %s", Arrays.toString(arguments));

        wifiService.reconnect();

        logger.debug("[ReconnectWifiCommand][execute] - end - OK");
        return CommandResult.ok();
    }
}
