package net.quaritor.mobicontrol.geofence;

import java.text.DecimalFormat;
import java.util.TimeZone;

import net.quaritor.message.NotifyMessage;
import net.quaritor.message.LogMessageType;
import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Represents a single geofence alert
 */
public class GeofenceAlert {

    /**
     * Ticks per millisecond; one tick is 100 ns, so 1 ms is 10000 ticks.
     */
    public static final double TIME_SCALE = 10000;

    public static final String TIME_KEY = "time";
    public static final String TYPE_KEY = "type";
    public static final String FENCE_ID_KEY = "fenceId";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String TIME_ZONE_KEY = "TZ";
    public static final String STANDARD_NOTIFICATION_MESSAGE = "Standard Notification Message";

    private static final String SEPARATOR = "#";
    /**
     * The "#" pattern writes the tick count as a plain integer, with no fraction digits and no
     * grouping separators.
     */
    private static final DecimalFormat TICKS_FORMAT = new DecimalFormat(SEPARATOR);
    // when adding ticks to date value, we need to convert milliseconds to ticks
    // by multiplying with the time scale


    private final long timeMillis;
    private final SecurityEventType event;
    private final int fenceId;
    private final double longitude;
    private final double latitude;
    private final String timeZone;

    /**
     * Package-private; create() builds new alerts and GeofenceAlertStorage rebuilds stored ones
     * through this constructor.
     */
    GeofenceAlert(long timeMillis, SecurityEventType event, int fenceId, double latitude, double longitude, String timeZone) {
        this.timeMillis = timeMillis;
        this.event = event;
        this.fenceId = fenceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
    }

    /**
     * Creates a GeofenceAlert object for the given location with information from the given rule.
     *
     * @param location -- the location associated with this alert
     * @param rule     -- the rule that generated this alert
     * @return a new GeofenceAlert object.
     */
    public static GeofenceAlert create(GeoPoint location, GeofenceRegion rule) {
        Preconditions.checkNotNull(location, "location parameter can't be null.");
        Preconditions.checkNotNull(rule, "rule parameter can't be null.");

        // Exit rules produce EXITED_GEOFENCE; every other rule produces ENTERED_GEOFENCE.
        SecurityEventType event = rule.isExit() ? SecurityEventType.EXITED_GEOFENCE : SecurityEventType.ENTERED_GEOFENCE;

        // store all the state we need to create a notify message later.
        return new GeofenceAlert(System.currentTimeMillis(), event, rule.getFenceId(),
                location.getLatitude(), location.getLongitude(), TimeZone.getDefault().getID());
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public SecurityEventType getEvent() {
        return event;
    }

    public int getFenceId() {
        return fenceId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Converts this alert to a Notify Message which can be sent to the server.
     *
     * @param logger    Used to log internal information.
     * @param deviceId  Deviceid of this device.
     * @return a new NotifyMessage object representing this alert.
     */
    public NotifyMessage toMessage(final String deviceId, LogDispatcher logger) {

        // deviceId is not checked and is passed on as given, so it may be null.
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");

        NotifyMessage message = new NotifyMessage(logger, STANDARD_NOTIFICATION_MESSAGE, deviceId, getEvent(), LogMessageType.GEOFENCE_LOG);
        message.getPayload().putString(TIME_KEY, formatTime(getTimeMillis()));
        // The type field is always "0" for geofence alerts.
        message.getPayload().putString(TYPE_KEY, "0");
        message.getPayload().putInt(FENCE_ID_KEY, getFenceId());
        message.getPayload().put(LATITUDE_KEY, getLatitude());
        message.getPayload().put(LONGITUDE_KEY, getLongitude());
        message.getPayload().putString(TIME_ZONE_KEY, getTimeZone());

        return message;
    }

    private String formatTime(final long timeMillis) {
        // Unix millis become ticks since 1601; for example, timeMillis 0 gives (0 +
        // 11644473600000) * 10000 = 116444736000000000.
        return TICKS_FORMAT.format((timeMillis + GeofenceConstants.EPOCH_OFFSET_MILLIS) * TIME_SCALE);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("GeofenceAlert");
        // time is the raw Unix millis, not the tick value sent in messages.
        sb.append("{time='").append(timeMillis).append('\'');
        sb.append(", fenceId='").append(fenceId).append('\'');
        sb.append(", event='").append(event).append('\'');
        sb.append(", latitude='").append(latitude).append('\'');
        sb.append(", longitude='").append(longitude).append('\'');
        sb.append(", TZ='").append(this.timeZone).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
