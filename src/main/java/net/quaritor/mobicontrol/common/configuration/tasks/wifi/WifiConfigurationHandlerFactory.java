/*
 * Makes a fresh WifiConfigurationHandler for each item. A fresh one is needed because each handler
 * drains its queue and holds a one-shot latch that cannot serve a second item.
 */
package net.quaritor.mobicontrol.common.configuration.tasks.wifi;

import java.util.Queue;

import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the handler that reads one Wi-Fi kickoff item (see {@link WifiConfigurationHandler}).
 */
public class WifiConfigurationHandlerFactory {
    public WifiConfigurationHandler create(@NotNull final TaskExecutor executor, @NotNull final Queue<String> args,
                                           @NotNull final LogDispatcher logger) {
        return new WifiConfigurationHandler(executor, args, logger);
    }
}
