/*
 * Keeps the details in two forms: a parameter map filled by setPackageStatus, and the text that
 * actually goes on the wire. prepareForSend copies the map into the text and sets the package
 * type, so it must run after setPackageStatus and before sending. Otherwise the text sent is the
 * one from the last postLoad, or empty. Received messages fill only the text.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * A status report to the server (type 1): the status type, the device id and details as a
 * parameter string.
 */
public class StatusMessage extends CommMessage {
    public static final int TYPE = 1;
    /**
     * Status type of a package report.
     */
    public static final int STATUS_PACKAGE = 2;

    private int statusType;
    private String deviceId;
    /**
     * Used only while building a report; a loaded message leaves it empty.
     */
    private final ParameterMap details = new ParameterMap();
    private String detailText = "";

    public StatusMessage(LogDispatcher logger) {
        // The one-argument form sends an empty device id.
        this(logger, "");
    }

    public StatusMessage(LogDispatcher logger, String deviceId) {
        super(logger, TYPE);
        this.deviceId = deviceId;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public String getDetails() {
        return detailText;
    }

    public void setPackageStatus(String fileName, String name, String version, String command, ContainerId containerId) {
        details.putString("File", fileName);
        details.putString("Name", name);
        details.putString("Version", version);
        details.putString("Status", command);
        // containerId must be non-null here, since its id is read for the "Container" value.
        details.putString("Container", containerId.getId());
    }

    /**
     * Makes the message a package report carrying the details set before.
     */
    public void prepareForSend() {
        statusType = STATUS_PACKAGE;
        detailText = details.serialize();
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        WireBuffer in = getBody();
        statusType = in.readInt();
        deviceId = in.readString();
        detailText = in.readString();
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeInt(statusType);
        // A null device id is written as empty.
        out.writeString(deviceId == null ? "" : deviceId);
        out.writeString(detailText);
    }

    @Override
    public String toString() {
        return super.toString() + " status[" + statusType + "] " + detailText;
    }
}
