/*
 * Delivery state of a stored report, each paired with an integer code; fromCode maps any unknown
 * code to PENDING.
 */
package net.quaritor.mobicontrol.featurereport;

public enum ReportStatus {
    PENDING(0),
    READY_TO_SEND(1),
    SENT(2);

    private final int code;

    ReportStatus(int code) {
        this.code = code;
    }

    public static ReportStatus fromCode(int code) {
        for (ReportStatus status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }

        return PENDING;
    }

    public int getCode() {
        return code;
    }
}
