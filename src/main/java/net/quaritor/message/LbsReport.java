/*
 * Decodes only the request part: the command type, interval and frequency type. writePayload sends
 * those three back followed by the position given through the setters, so the report echoes the
 * request it answers. Position fields stay zero until set, and markAsResponse turns the same
 * object into the reply.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A location request of the server and the agent's location report (type 35). The request holds
 * the command type, the interval and the frequency type; the report adds the position.
 */
public class LbsReport extends CommMessage {
    public static final int TYPE = 35;

    private int commandType;
    private int interval;
    private int frequencyType;
    private double latitude;
    private double longitude;
    private float altitude;
    private float heading;
    private float speed;

    public LbsReport(LogDispatcher logger) {
        super(logger, TYPE);
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        WireBuffer in = getBody();
        commandType = in.readInt();
        interval = in.readInt();
        frequencyType = in.readInt();
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeInt(commandType);
        out.writeInt(interval);
        out.writeInt(frequencyType);
        // Position follows the echoed request fields as two doubles for latitude and longitude,
        // then floats for altitude, heading and speed; unset values go out as zero.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(altitude);
        out.writeFloat(heading);
        out.writeFloat(speed);
    }

    public int getCommandType() {
        return commandType;
    }

    public int getInterval() {
        return interval;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void markAsResponse() {
        // Only the base reply preparation runs here; no field changes, so the position must be set
        // before the message is written.
        prepareReply();
    }
}
