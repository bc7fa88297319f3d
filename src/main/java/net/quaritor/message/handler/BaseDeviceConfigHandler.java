/*
 * Handles a device configuration in a fixed order: log it, hand the parameters to the connection
 * settings and then to the connection config, let the subclass finish, and send the message back.
 * Only when the state machine then reports CONNECTED is a device-ready message posted on the bus,
 * carrying the serialized parameters under "settings". The bus and the state machine arrive by
 * field injection, so they cannot be used inside the constructor.
 */
package net.quaritor.message.handler;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.comm.RequestMessage;
import net.quaritor.comm.handler.SessionHandler;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachine;

/**
 * Applies the device configuration the server sends (type 23): the deployment servers, the
 * device's id, name and class, and the connection settings. Subclasses finish the configuration;
 * the message then goes back as acknowledgement. The deployment server's configuration (not the
 * enrollment server's) then makes the device ready, with the configuration as "settings".
 */
public abstract class BaseDeviceConfigHandler extends MessageHandlerBase<RequestMessage> {
    private final ConnectionSettings connectionSettings;
    private final ConnectionConfig connectionConfig;
    @Inject
    private MessageBus messageBus;
    @Inject
    private StateMachine stateMachine;

    protected BaseDeviceConfigHandler(final MessageChannel messageChannel,
                                      final ConnectionSettings connectionSettings,
                                      final SettingsStorage settingsStorage,
                                      final ConnectionConfig connectionConfig,
                                      final LogDispatcher logger) {
        super(messageChannel, logger);
        this.connectionSettings = connectionSettings;
        this.connectionConfig = connectionConfig;
    }

    @Override
    public void process(final RequestMessage message) throws MessageException {
        final ParameterMap parameters = message.getParameters();
        getLogger().infof("[BaseDeviceConfigHandler][process] device configuration: %s", parameters.serialize());
        connectionSettings.applyServerConfig(parameters);
        // Both shared stores are updated before the subclass runs, so finaliseDeviceConfig sees
        // the new server and connection values.
        connectionConfig.applyConfig(parameters);
        finaliseDeviceConfig(parameters);
        // The acknowledgement goes out before the ready message is posted.
        dispatch(message);
        // Any other state skips the ready notice; the configuration has been applied either way.
        if (stateMachine.getState() == ConnectionState.CONNECTED) {
            final Bundle extras = new Bundle();
            extras.putString("settings", parameters.serialize());
            messageBus.postMessage(Message2.create(SessionHandler.DEVICE_READY, "", extras));
        }
    }

    /**
     * Runs after the shared settings are applied and before the acknowledgement is sent.
     */
    protected abstract void finaliseDeviceConfig(ParameterMap parameters);
}
