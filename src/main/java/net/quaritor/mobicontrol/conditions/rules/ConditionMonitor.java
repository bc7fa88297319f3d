package net.quaritor.mobicontrol.conditions.rules;

import net.quaritor.mobicontrol.services.model.Condition;

/**
 * Monitor used to observe specific condition state.
 * Can track condition state on change.
 */
public interface ConditionMonitor {

    /**
     * Register {@link net.quaritor.mobicontrol.services.model.Condition} for monitoring with specific name and listener.
     *
     * @param name      condition name.
     * @param condition condition object.
     * @param listener  listener to be called on state change.
     */
    void register(String name, Condition condition, ConditionListener listener);

    /**
     * Unregister specific {@link net.quaritor.mobicontrol.services.model.Condition} by this name.
     *
     * @param name condition name.
     */
    void unregister(String name);
}
