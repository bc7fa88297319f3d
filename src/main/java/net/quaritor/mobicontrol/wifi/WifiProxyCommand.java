/*
 * Handles the setwifiproxy script command by checking its ssid, host and port arguments and
 * passing a ProxySettings2 to WifiProxyProcessor.applyProxy. Each failed check logs a warning and
 * leaves the failed result in place.
 */
package net.quaritor.mobicontrol.wifi;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.SafeParsers;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Executes <code>setwifiproxy</code> command.
 * It expects 3 parameters: ssid, proxy host, and proxy port.
 */
public class WifiProxyCommand implements Command {

    public static final String COMMAND_NAME = "setwifiproxy";

    private final LogDispatcher logger;
    private final WifiProxyProcessor proxyProcessor;

    @Inject
    public WifiProxyCommand(@NotNull final LogDispatcher logger,
                            @NotNull final WifiProxyProcessor proxyProcessor) {

        this.logger = logger;
        this.proxyProcessor = proxyProcessor;
    }

    @Override
    public CommandResult execute(final String[] arguments) {
        logger.debugf("[WifiProxyCommand][execute] - begin - arguments: %s", Arrays.toString(arguments));

        // The result starts as failed and becomes ok only on the path that reaches applyProxy.
        CommandResult result = CommandResult.failed();

        // Arguments after the third are ignored.
        if (arguments.length < 3) {
            logger.warning("[WifiProxyCommand][execute] - not enough arguments to execute command");
        } else {
            String ssid = arguments[0];
            if (TextUtils.isEmpty(ssid)) {
                logger.warning("[WifiProxyCommand][execute] - access point ID argument can't be empty");
            } else {
                String host = arguments[1];
                if (TextUtils.isEmpty(host)) {
                    logger.warning("[WifiProxyCommand][execute] - host argument can't be empty");
                } else {
                    // A non-numeric port such as 80a yields an absent value. A numeric port of 0
                    // or below parses, but is then rejected by the check in ProxySettings2.create.
                    Optional<Integer> port = SafeParsers.parseInteger(arguments[2]);
                    if (port.isPresent()) {
                        proxyProcessor.applyProxy(ssid, ProxySettings2.create(host, port.get()));
                        // ok means the request was passed to the processor. Whether a matching
                        // network was found is reported by the processor through the message bus,
                        // not through this result.
                        result = CommandResult.ok();
                        logger.debug("[WifiProxyCommand][execute] - end - OK");
                    } else {
                        logger.warning("[WifiProxyCommand][execute] - port argument should be integer");
                    }
                }
            }
        }

        return result;
    }

}
