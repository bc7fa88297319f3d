/*
 * Outcome of handling one scanned barcode, each paired with a message resource id that
 * DecodeHandler writes to the event journal, and a timeout. Every constant uses the one-argument
 * constructor, which chains to 3 seconds.
 */
package net.quaritor.mobiscan.decode;

import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.common.StringResourceIds;

public enum DecodeStatus {
    UNDEFINED(StringResourceIds.msg_scan_status_undefined),
    LOADING(StringResourceIds.msg_scan_status_loading),
    SUCCESS(StringResourceIds.msg_scan_status_success),
    INVALID(StringResourceIds.msg_scan_status_invalid),
    NOT_FIRST_BARCODE(StringResourceIds.msg_scan_status_not_first_barcode),
    ALREADY_PROCESSED(StringResourceIds.msg_scan_status_already_processed),
    CONFIGURATION_COMPLETED(StringResourceIds.msg_scan_status_completed),
    ERROR_INVALID_PROTOCOL_VERSION(StringResourceIds.msg_scan_status_error_invalid_protocol_version);

    private final int timeout;
    private final TimeUnit timeUnit;
    private final int shortMsgId;

    DecodeStatus(int shortMsgId) {
        this(3, shortMsgId);
    }

    /**
     * The constructors chain downward; without a unit the timeout is taken as seconds.
     */
    DecodeStatus(int timeout, int shortMsgId) {
        this(timeout, TimeUnit.SECONDS, shortMsgId);
    }

    DecodeStatus(int timeout, TimeUnit timeUnit, int shortMsgId) {
        this.timeout = timeout;
        this.timeUnit =timeUnit;
        this.shortMsgId = shortMsgId;
    }

    public int getShortMsgId() {
        return shortMsgId;
    }

    /**
     * Converts using the stored unit, e.g. the default 3 SECONDS gives 3000.
     */
    public long getTimeoutMillis() {
        return timeUnit.toMillis(timeout);
    }
}
