package net.quaritor.mobicontrol.bb.conditions;

import net.quaritor.mobicontrol.services.model.Condition;

/**
 * Handles the custom condition check.
 * Implementers should use the different methods to relate to the specific condition type they implement.
 *
 */
public interface ConditionHandler {
    /**
     * check if the implementer should process that condition.
     *
     * @param conditionId the id of the condition.
     * @return whether this condition should be processed by this implementer.
     */
    boolean accepts(String conditionId);

    /**
     * register the callback for the specific condition.
     * 
     * @param conditionId the id of the condition find the condition in the condition registration store
     * @param condition the condition to register.
     * @param listener the listener to subscribe.
     *
     */
    void register(String conditionId, Condition condition, ConditionListener listener);
    
    /**
     * unregister the condition with the given id.
     *
     * @param conditionId id of the condition to unregister
     */
    void unregister(String conditionId);
}
