/*
 * Carries out server LBS commands and reports positions back. process dispatches on the command
 * type to a one-shot locate, a periodic request or a reset. The one-shot path writes each result
 * to the event journal and sends it. The periodic path sends when connected and otherwise queues
 * positions in pendingLocations. The subscribed device-ready broadcast arrives through receive,
 * which marks the channel connected and flushes the queue while periodic reporting is active.
 */
package net.quaritor.mobicontrol.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.message.LbsReport;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.message.SecurityEventType;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * Message handler for LBS related messages.
 */
@Subscribe(@ActionFilter("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
public class LbsMessageHandler extends MessageHandlerBase<LbsReport> implements MessageReceiver {

    private final Context context;
    private final EventJournal eventLogger;
    private final OneShotLbsProviderClient locationRequester;
    private final PeriodicLocationClient networkRequester;
    private final MessageBus messageBus;
    /**
     * True from a start command (type 5) until a reset or the periodic client's stop hook; only
     * then does receive flush queued positions.
     */
    boolean active;
    /**
     * Positions gathered by the periodic client while disconnected, kept in arrival order and sent
     * then cleared on reconnect.
     */
    final List<LocationEvent> pendingLocations = new ArrayList<LocationEvent>();

    @Inject
    public LbsMessageHandler(Context context,
                             LogDispatcher logger,
                             Provider<LocationService> lbsProvider,
                             EventJournal eventLogger,
                             MessageChannel messageChannel,
                             final MessageBus messageBus) {
        super(messageChannel, logger);

        this.context = context;
        this.eventLogger = eventLogger;
        this.messageBus = messageBus;

        active = false;

        // Each one-shot result is both journaled and sent, including timeouts that carry no
        // location.
        LocationCallback locationReceiver = new LocationCallback() {
            @Override
            public void onLocation(LocationEvent event) {
                reportLocation(event);
                sendLocationMessage(event);

            }
        };

        // lbsProvider.get() is called separately for the one-shot client and for the periodic
        // client.
        locationRequester = new OneShotLbsProviderClient(lbsProvider.get(), locationReceiver, logger);
        AbstractLocationClient locationClient = new AbstractLocationClient() {
            @Override
            public void onLocation(LocationEvent event) {
                // While disconnected, events without a location are dropped rather than queued.
                if( isConnected() ) {
                    sendLocationMessage(event);
                } else if( event.getLocation() != null && !isDuplicateLocation(event.getLocation()) ) {
                    // if the event has no location, then we should not get here
                    pendingLocations.add(event);
                }
            }

            @Override
            void stop() {
                // Clears the same state that reset clears.
                active = false;
                pendingLocations.clear();
            }
        };

        networkRequester = new PeriodicLocationClient(lbsProvider.get(), locationClient);
    }

    /**
     * Compares only against the most recently queued position, and only by exact latitude and
     * longitude. For example, a queued (43.5, -79.6) followed by (43.5, -79.6) at another altitude
     * is dropped, but the sequence A, B, A keeps all three.
     */
    private boolean isDuplicateLocation(Location location)
    {
        boolean result;
        Location duplicateLocation = null;

        if(!pendingLocations.isEmpty())
        {
            duplicateLocation = pendingLocations.get(pendingLocations.size()-1).getLocation();
        }

        result = (duplicateLocation != null) && (duplicateLocation.getLatitude() == location.getLatitude()) && (duplicateLocation.getLongitude() == location.getLongitude());

        return result;
    }

    @Override
    public void process(LbsReport message)
            throws MessageException {
        // Type 4 locates once, using interval as a timeout in seconds. Type 5 starts periodic
        // reporting with interval and frequency type. Type 6 stops it. Any other value throws
        // IllegalArgumentException.
        int commandType = message.getCommandType();

        int interval = message.getInterval();
        int frequencyType = message.getFrequencyType();

        switch (commandType) {
            case 4:
                logInfo(StringResourceIds.str_eventlog_action_locate);
                requestLocation(interval);
                break;
            case 5:
                startRequest(interval, frequencyType);
                break;
            case 6:
                reset();
                break;
            default:
                throw new IllegalArgumentException("Unrecognized LBS command type: " + commandType);
        }
    }

    private void reset() {
        active = false;
        networkRequester.stop();
        // The queue is cleared after stopping, so nothing queued before the reset is sent later.
        pendingLocations.clear();
    }

    private void startRequest(int interval, int frequencyType) {
        // Any earlier queue is discarded, so a new periodic request reports only its own
        // positions.
        active = true;
        pendingLocations.clear();

        networkRequester.start(interval, frequencyType);
    }

    private void requestLocation(int timeoutInSeconds) {
        // For example, an interval of 30 becomes a 30000 ms timeout.
        locationRequester.start(TimeUnit.SECONDS.toMillis(timeoutInSeconds));
    }

    private void reportLocation(LocationEvent event) {
        // Provider-off is logged in addition to the location outcome below, not instead of it.
        if (!event.isProviderEnabled()) {
            logError(StringResourceIds.str_eventlog_action_gps_off);
        }

        Location location = event.getLocation();
        if (location == null) {
            logError(StringResourceIds.str_eventlog_action_location_timeout);
        }
        else if(location.getProvider() == null) {
            logError(StringResourceIds.str_eventlog_action_network_off);
        }
        else if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            logInfo(StringResourceIds.str_eventlog_action_located_gps);
        } else {
            logInfo(StringResourceIds.str_eventlog_action_located_network);
        }
    }

    void logInfo(int resourceId) {
        String msg = context.getResources().getString(resourceId);
        eventLogger.logInfo(msg);
        getLogger().info(msg);
    }

    void logError(int resourceId) {
        String msg = context.getResources().getString(resourceId);
        eventLogger.logWarning(msg);
        getLogger().warning(msg);
    }

    /**
     * Sends a earlier obtained location to the server.
     * If a location is not available, send a LocationTimeout
     * message to the server
     *
     * @param event LocationEvent
     */
    private void sendLocationMessage(LocationEvent event) {
        // Without a location, a timeout notice goes onto the message bus as a DEVICE_ERROR event
        // instead of an LbsReport.
        if (!event.hasLocation()) {
            messageBus.sendMessage(DsMessage.create(context.getString(StringResourceIds.str_eventlog_action_location_timeout), SecurityEventType.DEVICE_ERROR));
        } else {
            Location location = event.getLocation();
            if (location == null) {
                messageBus.sendMessage(DsMessage.create(context.getString(StringResourceIds.str_eventlog_action_location_timeout), SecurityEventType.DEVICE_ERROR));
                getLogger().errorf("[LbsMessageHandler][sendLbsMessage] location can't be null.");
            } else {
                getLogger().infof("Position: [( Lat:[%s], Long:[%s], Altitude:[%s], Heading[%s], Speed[%s] )]",
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getAltitude(),
                        location.getBearing(),
                        location.getSpeed());

                LbsReport response = new LbsReport(getLogger());
                response.setLatitude(location.getLatitude());
                response.setLongitude(location.getLongitude());
                // LbsReport takes altitude as a float, so the double altitude is narrowed.
                response.setAltitude((float) location.getAltitude());
                response.setHeading(location.getBearing());
                response.setSpeed(location.getSpeed());
                response.markAsResponse();

                try {
                    send(response);
                } catch (MessageException ex) {
                    // A failed send is only logged, and the position is not queued again.
                    getLogger().errorWithCause("[LbsMessageHandler][sendLbsMessage] Failed to send LBS message back to server", ex);
                }
            }
        }
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        // The subscribed broadcast is treated as the channel coming up, and queued positions are
        // flushed only while periodic reporting is active.
        onConnected();

        if (active) {
            sendPendingLocations();
        }
    }

    private void sendPendingLocations() {
        for( LocationEvent event : pendingLocations ) {
            sendLocationMessage(event);
        }

        pendingLocations.clear();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        // Drops queued positions at disconnect; positions that arrive afterwards are queued again
        // until reconnect.
        pendingLocations.clear();
    }
}
