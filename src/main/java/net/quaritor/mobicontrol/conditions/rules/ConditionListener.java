package net.quaritor.mobicontrol.conditions.rules;

/**
 * Listener for condition changes.
 * @see net.quaritor.mobicontrol.conditions.rules.ConditionMonitor
 */
public interface ConditionListener {

    /**
     * Triggered when condition state changed.
     *
     * @param name      name the condition was registered with.
     * @param isActive  true if condition becomes active.
     */
    void onStateChanged(String name, boolean isActive);
}
