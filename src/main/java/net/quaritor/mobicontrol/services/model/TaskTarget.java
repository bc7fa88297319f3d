/*
 * Where a task runs, either on the server or on the agent, as set through TaskAttributes.
 */
package net.quaritor.mobicontrol.services.model;

/**
 * Specifies where the task should be executed
 * 
 *
 */
public enum TaskTarget {

    SERVER("SERVER"),
    AGENT("AGENT");

    private final String value;

    TaskTarget(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Matches v exactly against each constant's string, so "AGENT" gives AGENT, while "agent", an
     * empty string or null throws IllegalArgumentException.
     */
    public static TaskTarget fromValue(String v) {
        if (v != null) {
            for (TaskTarget target : values()) {
                if (target.value.equals(v)) {
                    return target;
                }
            }
        }
        throw new IllegalArgumentException(v);
    }

}
