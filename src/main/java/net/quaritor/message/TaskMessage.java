/*
 * Reads the flags and script of a received task and writes them back in the same order. The two
 * flag bits are tested separately: the first asks for a status report, and the second sends that
 * report after the script runs rather than before.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A script sent by the server (type 28). The body holds the task flags and the script text.
 */
public class TaskMessage extends CommMessage {
    public static final int TYPE = 28;
    static final int FLAG_STATUS_REPORT = 0x01;
    static final int FLAG_REPORT_AFTER_EXECUTION = 0x02;

    private int taskFlags;
    private String script = "";

    public TaskMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        WireBuffer in = getBody();
        taskFlags = in.readInt();
        script = in.readString();
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeInt(taskFlags);
        out.writeString(script);
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public boolean isStatusReportRequested() {
        return (taskFlags & FLAG_STATUS_REPORT) != 0;
    }

    public boolean isReportAfterExecution() {
        return (taskFlags & FLAG_REPORT_AFTER_EXECUTION) != 0;
    }

    /**
     * Asks for a status message, sent before the script runs or after it.
     */
    public void requestStatusReport(boolean afterExecution) {
        // Replaces the flags rather than adding to them: true gives 0x03, false gives 0x01, and
        // any other bits set before are cleared.
        taskFlags = FLAG_STATUS_REPORT | (afterExecution ? FLAG_REPORT_AFTER_EXECUTION : 0);
    }

    @Override
    public String toString() {
        return super.toString() + " script[" + script + "]";
    }
}
