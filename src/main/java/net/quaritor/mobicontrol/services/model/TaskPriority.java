/*
 * Task priority, either normal or immediate, as set through TaskAttributes.
 */
package net.quaritor.mobicontrol.services.model;

/**
 * Priority of a task.
 *
 */
public enum TaskPriority {

    NORMAL("NORMAL"),
    IMMEDIATE("IMMEDIATE");

    private final String value;

    TaskPriority(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Matches v exactly against each constant's string, so "IMMEDIATE" gives IMMEDIATE, while
     * "Immediate" or null throws IllegalArgumentException.
     */
    public static TaskPriority fromValue(String v) {
        if (v != null) {
            for (TaskPriority priority : values()) {
                if (priority.value.equals(v)) {
                    return priority;
                }
            }
        }
        throw new IllegalArgumentException(v);
    }

}
