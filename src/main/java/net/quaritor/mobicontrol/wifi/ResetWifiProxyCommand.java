/*
 * Script command named resetwifiproxy: it takes an access point ID as its first argument and
 * applies an empty proxy configuration to that access point through WifiProxyProcessor.
 */
package net.quaritor.mobicontrol.wifi;

import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Command to reset Wi-Fi Proxy settings for particular Access Point.
 */
@SuppressWarnings("unused")
public class ResetWifiProxyCommand implements Command {

    public static final String NAME = "resetwifiproxy";

    private final WifiProxyProcessor wifiService;
    private final LogDispatcher logger;

    /**
     * Creates the new instance of {@code ResetWifiProxyCommand}.
     *
     * @param logger log dispatcher
     * @param processor Wi-Fi service.
     */
    @Inject
    public ResetWifiProxyCommand(@NotNull final LogDispatcher logger, @NotNull final WifiProxyProcessor processor) {
        this.wifiService = processor;
        this.logger = logger;
    }

    /**
     * Arguments after the first are ignored. Example: [] fails the length check, [""] fails the
     * empty check, and ["home", "x"] applies the empty proxy to home and returns ok.
     */
    @Override
    public CommandResult execute(final String[] arguments) {
        logger.debugf("[ResetWifiProxyCommand][execute] - begin - arguments: %s", Arrays.toString(arguments));

        if (arguments.length < 1) {
            logger.warning("[ResetWifiProxyCommand][execute] - not enough arguments to execute command");
            return CommandResult.failed();
        }

        final String apId = arguments[0];
        if (TextUtils.isEmpty(apId)) {
            logger.warning("[ResetWifiProxyCommand][execute] - access point ID argument can't be empty");
            return CommandResult.failed();
        }

        wifiService.applyProxy(apId, ProxySettings2.empty());

        logger.debug("[ResetWifiProxyCommand][execute] - end - OK");
        return CommandResult.ok();
    }
}
