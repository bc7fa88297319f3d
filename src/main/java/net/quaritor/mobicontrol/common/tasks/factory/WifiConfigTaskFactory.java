/*
 * Builds one WifiConfigurationTask per configuration item from the Context, a handler factory, the
 * access point manager, an optional proxy updater, the event journal, a certificate processor and
 * the logger. Guice fills the constructor parameters first and the optional proxyUpdater field
 * afterwards. The field is read only inside createHandler, which runs after injection completes.
 * BaseTaskFactory chains the resulting tasks in item order.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertificateProcessor;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.WifiConfigurationTask;
import net.quaritor.mobicontrol.common.configuration.tasks.wifi.WifiConfigurationHandlerFactory;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.wifi.ProxyUpdater;
import net.quaritor.mobicontrol.wifi.WifiAccessPointManager;

import org.jetbrains.annotations.NotNull;

public class WifiConfigTaskFactory extends BaseTaskFactory {

    private final Context context;
    private final WifiConfigurationHandlerFactory handlerFactory;
    private final WifiAccessPointManager wifiManager;

    @NotNull
    private final CertificateProcessor certificateProcessor;
    private final LogDispatcher logger;

    /**
     * Optional injection: if no ProxyUpdater is bound, Guice leaves this null and that null is
     * passed to every task. It is not final because Guice writes it after construction.
     */
    @Inject(optional = true)
    private ProxyUpdater proxyUpdater;

    @Inject
    public WifiConfigTaskFactory(@NotNull final Context context,
                                 @NotNull final WifiConfigurationHandlerFactory handlerFactory,
                                 @NotNull final WifiAccessPointManager wifiManager,
                                 @NotNull final EventJournal eventJournal,
                                 @NotNull final CertificateProcessor certificateProcessor,
                                 @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.context = context;
        this.handlerFactory = handlerFactory;
        this.wifiManager = wifiManager;
        this.certificateProcessor = certificateProcessor;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Order differs from the constructor, with the proxy updater and the journal placed in
        // between.
        return new WifiConfigurationTask(context, handlerFactory, wifiManager, proxyUpdater, getEventBus(), certificateProcessor, logger);
    }
}
