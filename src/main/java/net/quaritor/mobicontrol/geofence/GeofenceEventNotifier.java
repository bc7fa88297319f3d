package net.quaritor.mobicontrol.geofence;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/*
This class has these responsibilities:
  1. receive geofence alerts and try to send them to the server; alerts that could not be sent are stored to disk.
  2. whenever the device is ready (config-ready), attempt to send any stored alert data to the server and delete what was sent.
*/
@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
public class GeofenceEventNotifier implements MessageReceiver {

    private final LogDispatcher logger;
    private final ConnectionSettings settingsStore;
    private final MessageChannel messageBus;
    private final GeofenceAlertStorage alertStorage;

    @Inject
    public GeofenceEventNotifier(LogDispatcher logger, ConnectionSettings settings, MessageChannel messageBus, GeofenceAlertStorage alertStorage) {
        this.logger = logger;
        this.settingsStore = settings;
        this.messageBus = messageBus;
        this.alertStorage = alertStorage;
    }

    /**
     * Runs under the same lock as sendPendingAlerts, so a live send never overlaps a replay; an
     * alert that is not sent is stored for later.
     */
    public void onGeofenceEvent(final GeofenceAlert alert) {
        synchronized (this) {
            if (!sendToServer(alert)) {
                alertStorage.store(alert);
            }
        }
    }

    private boolean sendToServer(GeofenceAlert alert) {
        // The device id may be absent, and the message is still sent with a null id.
        final String deviceId = settingsStore.getDeviceId().orNull();
        boolean status = false;
        try {
            // A false result and an IOException both leave status false, so the caller stores the
            // alert.
            status = messageBus.sendMessage(alert.toMessage(deviceId, logger));
        } catch (IOException ex) {
            logger.errorWithCause("[GeofenceEventNotifier][notifyServer] could not send messagebus to DS because of: ", ex);
        }
        return status;
    }


    @Override
    public void receive(Message2 message) throws MessageException {
        // called whenever we receive the device ready message; a good time to send any stored alert data to the server.
        sendPendingAlerts();
    }

    private void sendPendingAlerts() {
        synchronized (this) {
            // Each alert is deleted only after its own send succeeds; failed ones stay in storage
            // for the next device-ready message.
            for (GeofenceAlert alert : alertStorage.loadAll()) {
                if (sendToServer(alert)) {
                    alertStorage.delete(alert);
                }
            }
        }
    }
}
