/*
 * The five task states carried in TaskReport: new, succeeded, failed, in progress and cancelled.
 */
package net.quaritor.mobicontrol.services.model;

public enum TaskStatus {

    NEW("NEW"),
    SUCCEEDED("SUCCEEDED"),
    FAILED("FAILED"),
    IN_PROGRESS("IN_PROGRESS"),
    CANCELLED("CANCELLED");

    private final String value;

    TaskStatus(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v exactly with each constant's string, so "FAILED" returns FAILED, while "failed"
     * or null throws IllegalArgumentException with v as its message.
     */
    public static TaskStatus fromValue(String v) {
        if (v != null) {
            for (TaskStatus status : values()) {
                if (status.value.equals(v)) {
                    return status;
                }
            }
        }
        throw new IllegalArgumentException(v);
    }

}
