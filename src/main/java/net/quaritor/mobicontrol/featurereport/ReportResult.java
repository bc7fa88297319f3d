package net.quaritor.mobicontrol.featurereport;

/**
 * Enumeration of possible statuses (results) which can be reported to the server.
 */
public enum ReportResult {
    /**
     * Status unknown/undefined, e.g. while the task is still executing.
     */
    UNDEFINED(-1),
    /**
     * The codes are the values sent to the server, so they must not change.
     */
    SUCCESS(0),
    FAILURE(1);

    private final int code;

    ReportResult(int code) {
        this.code = code;
    }

    /**
     * Any code not listed maps to UNDEFINED, for example fromCode(7) gives UNDEFINED.
     */
    public static ReportResult fromCode(int code) {
        for (ReportResult status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }

        return UNDEFINED;
    }

    public int getCode() {
        return code;
    }
}
