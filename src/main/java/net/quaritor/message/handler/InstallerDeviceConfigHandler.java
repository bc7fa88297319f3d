/*
 * Supplies the final step of device configuration for a class built on BaseDeviceConfigHandler,
 * which receives the channel, connection settings, storage, connection config and logger. Its
 * finaliseDeviceConfig asks FakeAgentDownloaderHandler whether faking is required and starts it if
 * so; otherwise it only logs the start and end of the step.
 */
package net.quaritor.message.handler;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.ui.FakeAgentDownloaderHandler;
import net.quaritor.mobicontrol.util.ParameterMap;

public class InstallerDeviceConfigHandler extends BaseDeviceConfigHandler {
    private final FakeAgentDownloaderHandler fakeAgentHandler;
    private final LogDispatcher logger;

    @Inject
    public InstallerDeviceConfigHandler(final MessageChannel messageChannel,
                                        final ConnectionSettings connectionSettings,
                                        final ConnectionConfig connectionConfig,
                                        final SettingsStorage settingStorage,
                                        final LogDispatcher logger,
                                        final FakeAgentDownloaderHandler fakeAgentHandler) {
        // The superclass takes the storage before connectionConfig, which differs from this
        // constructor's parameter order.
        super(messageChannel, connectionSettings, settingStorage, connectionConfig, logger);

        this.fakeAgentHandler = fakeAgentHandler;
        this.logger = logger;
    }

    @Override
    protected void finaliseDeviceConfig(final ParameterMap parameters) {
        logger.debug("[InstallerDeviceConfigHandler][finaliseDeviceConfig] started");
        // Faking starts only when the handler reports it is required, and the warning log marks
        // that case.
        if (fakeAgentHandler.isFakeRequired()) {
            logger.warning("[InstallerDeviceConfigHandler][finaliseDeviceConfig] applied");
            fakeAgentHandler.startFaking();
        }
        logger.debug("[InstallerDeviceConfigHandler][finaliseDeviceConfig] ended");
    }
}
