/*
 * Builds notifications for sending and decodes received ones with the same field order: log type,
 * event type, severity, device id, text, then the parameters as one serialized string. The
 * constructors chain down to the full one and fill in defaults: info severity, the event-log type,
 * and event id zero when no security event is given. The parameter form leaves the text empty and
 * adds the given parameters into the message's own map.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * A notification for the server (type 26): event log entries, alerts and other notices. The body
 * holds the log type, the event type, the severity, the device id, the text and the parameters.
 */
public class NotifyMessage extends CommMessage {
    public static final int TYPE = 26;
    /**
     * Zero, the severity used by the constructors that take none.
     */
    private static final int SEVERITY_INFO = 0;

    private LogMessageType logType;
    private int eventType;
    private int severity;
    private String deviceId;
    private String text;
    /**
     * Created once per message and never replaced, so postLoad and the parameter constructor both
     * add into the same map.
     */
    private final ParameterMap parameters;

    public NotifyMessage(LogDispatcher logger, String text, String deviceId, SecurityEventType eventType,
                         LogMessageType logType, int severity) {
        super(logger, TYPE);
        this.text = text;
        this.deviceId = deviceId;
        // A null event type is sent as zero.
        this.eventType = eventType == null ? 0 : eventType.toInt();
        this.logType = logType;
        this.severity = severity;
        this.parameters = new ParameterMap();
    }

    public NotifyMessage(LogDispatcher logger, String text, String deviceId, SecurityEventType eventType,
                         LogMessageType logType) {
        this(logger, text, deviceId, eventType, logType, SEVERITY_INFO);
    }

    public NotifyMessage(LogDispatcher logger, String text, String deviceId, SecurityEventType eventType) {
        this(logger, text, deviceId, eventType, LogMessageType.EVENT_LOG);
    }

    public NotifyMessage(LogDispatcher logger, String deviceId, ParameterMap parameters, LogMessageType logType) {
        this(logger, "", deviceId, null, logType);
        // The parameters are added only after the chained constructor has created the empty map.
        this.parameters.putAll(parameters);
    }

    /**
     * The parameters sent with the text.
     */
    @Override
    public ParameterMap getPayload() {
        return parameters;
    }

    public LogMessageType getLogType() {
        return logType;
    }

    public String getText() {
        return text;
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        WireBuffer in = getBody();
        logType = LogMessageType.fromInt(in.readInt());
        eventType = in.readInt();
        severity = in.readInt();
        deviceId = in.readString();
        text = in.readString();
        String serialized = in.readString();
        // An empty string leaves the map as it was, so parse is never called on empty input.
        if (!serialized.isEmpty()) {
            parameters.parse(serialized);
        }
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeInt(logType.toInt());
        out.writeInt(eventType);
        out.writeInt(severity);
        out.writeString(deviceId);
        out.writeString(text);
        out.writeString(parameters.serialize());
    }

    @Override
    public String toString() {
        return super.toString() + String.format(" %s event[%d] severity[%d] device[%s] %s %s", logType, eventType, severity, deviceId, text, parameters.serialize());
    }
}
