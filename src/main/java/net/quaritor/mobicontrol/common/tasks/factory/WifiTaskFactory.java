/*
 * Produces one Wi-Fi task per configuration item from an optionally injected config parser, the
 * base class's event journal and the logger; BaseTaskFactory chains them in item order.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.Wifi802dMotorolaTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.wifi.WifiConfigParser;

import org.jetbrains.annotations.NotNull;

public class WifiTaskFactory extends BaseTaskFactory {

    private final LogDispatcher logger;

    /**
     * If no WifiConfigParser is bound, Guice leaves this null and the null is handed to every task
     * as is; the field is non-final so field injection can write it.
     */
    @Inject(optional = true)
    private WifiConfigParser wifiConfigParser;

    @Inject
    public WifiTaskFactory(@NotNull final EventJournal eventJournal,
                           @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.logger = logger;
    }

    /**
     * Field injection runs after the constructor, so wifiConfigParser is only read here.
     */
    @Override
    protected MessageProcessor createHandler(Capability capability) {
        return new Wifi802dMotorolaTask(wifiConfigParser, getEventBus(), logger);
    }
}
