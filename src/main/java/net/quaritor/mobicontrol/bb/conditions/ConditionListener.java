package net.quaritor.mobicontrol.bb.conditions;

/**
 * Handles the condition state change.
 * Condition handlers call it when a condition changes.
 */
public interface ConditionListener {

    /**
     * <p>onChanged.</p>
     *
     * @param conditionId a {@link java.lang.String} object.
     * @param satisfied a boolean.
     */
    void onChanged(String conditionId, boolean satisfied);
}
