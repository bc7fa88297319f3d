package net.quaritor.mobicontrol.common.kickoff.ui;

/**
 * Enumeration of available kick-off list item states.
 */
public enum TaskState {
    /**
     * Every item starts in this state, and logError returns an item to it.
     */
    IDLE,
    APPLYING,
    APPLIED,
    ERROR
}
