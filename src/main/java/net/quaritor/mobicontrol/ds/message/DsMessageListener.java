/*
 * Sends server-bound messages over the message channel, or saves them while the device is offline.
 * Event-log, alert and malware bus messages are unwrapped from their bundle and forwarded.
 * Forwarding sends asynchronously on the executor when the state machine reports CONNECTED and
 * otherwise saves to DsMessageStore. When the connection becomes CONNECTED, every saved message is
 * loaded and forwarded again. A separate handler sends a manifest and a buffered wire message when
 * a device-admin removal was not triggered remotely.
 */
package net.quaritor.mobicontrol.ds.message;

import android.os.Parcelable;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.message.CommMessage;
import net.quaritor.message.ManifestReader;
import net.quaritor.message.NotifyMessage;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachine;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.ay.command.AgentWipeCommand;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class DsMessageListener {
    final MessageChannel sender;

    final LogDispatcher logger;

    private final DsMessageStore store;
    private final ConnectionSettings deviceInfo;
    private final Executor executor;
    private final StateMachine connectionStatus;
    private final SettingsStorage preferences;

    @Inject
    public DsMessageListener(
            @NotNull final Executor executor,
            @NotNull final DsMessageStore store,
            @NotNull final ConnectionSettings deviceInfo,
            @NotNull final MessageChannel sender,
            @NotNull final StateMachine connectionStatus,
            @NotNull final LogDispatcher logger,
            @NotNull final SettingsStorage preferences) {
        this.store = store;
        this.sender = sender;
        this.deviceInfo = deviceInfo;
        this.executor = executor;
        this.logger = logger;
        this.connectionStatus = connectionStatus;
        this.preferences = preferences;
    }

    @Subscribe({
            @ActionFilter(value = "net.quaritor.mobicontrol.dsNotification.event_log"),
            @ActionFilter(value = "net.quaritor.mobicontrol.dsNotification.alert"),
            @ActionFilter(value = "net.quaritor.mobicontrol.dsNotification.malware")})
    public void onServerMessage(final Message2 message2) {
        // Messages without a parcelable under MESSAGE_KEY are dropped silently.
        final Parcelable parcelable = message2.getExtras().getParcelable(ServerMessage.MESSAGE_KEY);
        if (parcelable != null) {
            final ServerMessage message = (ServerMessage) parcelable;
            forwardMessage(message);
        }
    }

    @Subscribe(@ActionFilter(
            value = "net.quaritor.mobicontrol.migration.SEND_DEVICE_ADMIN_MESSAGE"))
    public void onRemoveDeviceAdminMessage(final Message2 message2) {
        // The flag read here, under AgentWipeCommand's key, marks an unenrollment that the admin
        // already started. When it is set, the flag is cleared and nothing is sent.
        boolean isAdminRemovalPerformed = preferences.getValue(AgentWipeCommand.UNENROLLED_BY_ADMIN_KEY)
                .getBoolean()
                .or(false);

        logger.infof("[DsMessageListener][onRemoveDeviceFromServerMessage] Dump info {isRemoteUnenroll=%s}", isAdminRemovalPerformed);
        if (isAdminRemovalPerformed) {
            preferences.deleteKey(AgentWipeCommand.UNENROLLED_BY_ADMIN_KEY);
        } else {
            final Optional<String> deviceId = this.deviceInfo.getDeviceId();
            // A missing device id falls back to an empty string here, while forwardMessage refuses
            // to send without one.
            final ManifestReader manifestReader = new ManifestReader(logger, deviceId.or(""));

            // Unlike forwarded messages, these sends run on the caller's thread and are not stored
            // when offline, so they are lost if the device is disconnected.
            if (connectionStatus.getState() == ConnectionState.CONNECTED) {
                try {
                    sender.sendMessage(manifestReader);
                    // Runs only if sendMessage returned without throwing; any exception skips it
                    // and is logged.
                    sender.sendBuffered(new WireBuffer());
                } catch (final Exception e) {
                    logger.errorWithCause("[DsMessageListener][run] Error occurred during sending DS message: ", e);
                }
            }
        }
    }

    /**
     * A message that has no device id is neither sent nor stored. The original ServerMessage is
     * what gets stored, not the NotifyMessage, so it is converted again with the device id in
     * effect when it is replayed.
     */
    private void forwardMessage(final ServerMessage message) {
        final Optional<String> deviceId = this.deviceInfo.getDeviceId();
        if (deviceId.isPresent()) {
            final NotifyMessage notifyMessage = message.toNotifyMessage(logger, deviceId.get());
            if (connectionStatus.getState() == ConnectionState.CONNECTED) {
                send(notifyMessage);
            } else {
                storeMessage(message);
                logger.warning("[DsMessageListener][forwardMessageToServer] Cannot send message - no connection, storing for later");
            }
        } else {
            logger.errorf("[DsNotificationListener] DeviceId is empty, cannot send message to DS");
        }
    }

    private void storeMessage(final ServerMessage message) {
        store.save(message);
    }

    @Subscribe(@ActionFilter(
            value = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"))
    private void onConnectionStateChanged(final Message2 message2) {
        // Only the change to CONNECTED triggers a replay. If the connection drops during the
        // replay, forwardMessage stores the remaining messages again.
        if (message2.isAction(ConnectionState.CONNECTED.name())) {
            // loadAll empties the table, so each stored message is replayed once per reconnect.
            for (final ServerMessage serverMessage : store.loadAll()) {
                forwardMessage(serverMessage);
            }
        }
    }

    /**
     * The send runs asynchronously on the executor. A failure is only logged, so the message is
     * neither retried nor stored.
     */
    public void send(final CommMessage message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sender.sendMessage(message);
                } catch (final Exception e) {
                    logger.errorWithCause("[DsMessageListener][run] Error occurred during sending DS message: ", e);
                }
            }
        });
    }
}
