/*
 * Two-state flag that records whether something is running, where each constant's string form
 * matches its name.
 */
package net.quaritor.mobicontrol.services.model;

/**
 * Indicates whether something is running or not.
 * 
 * 
 */
public enum RunState {

    RUNNING("RUNNING"),
    NOT_RUNNING("NOT_RUNNING");

    private final String value;

    RunState(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v exactly with each constant's string, so fromValue("RUNNING") returns RUNNING,
     * while other text, including a different case or null, throws IllegalArgumentException.
     */
    public static RunState fromValue(String v) {
        if (v != null) {
            for (RunState state : values()) {
                if (state.value.equals(v)) {
                    return state;
                }
            }
        }
        throw new IllegalArgumentException(v);
    }

}
