/*
 * Produces one WifiSwitchConfigurationTask per configuration item, each given the shared access
 * point manager, the base class's event journal and the logger.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.WifiSwitchConfigurationTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.wifi.WifiAccessPointManager;

import org.jetbrains.annotations.NotNull;

public class WifiStateTaskFactory extends BaseTaskFactory {

    private final WifiAccessPointManager wifiManager;
    private final LogDispatcher logger;

    @Inject
    public WifiStateTaskFactory(@NotNull final WifiAccessPointManager wifiManager,
                                @NotNull final EventJournal eventJournal,
                                @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.wifiManager = wifiManager;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // A new task per call, but every switch task from this factory acts through the same
        // access point manager instance.
        return new WifiSwitchConfigurationTask(wifiManager, getEventBus(), logger);
    }
}
