/*
 * Immutable holder that ties a registration id to its custom-data condition and the listener to
 * notify. The handler stores one per id and reads the condition's name and value and the listener
 * when it polls.
 */
package net.quaritor.mobicontrol.bb.customdata;

import net.quaritor.mobicontrol.bb.conditions.ConditionListener;
import net.quaritor.mobicontrol.services.model.CustomDataCondition;

/**
 * Stores details of a single registration for this condition type.
 */
class Registration {
    private final String key;
    private final CustomDataCondition condition;
    private final ConditionListener listener;

    Registration(String key, CustomDataCondition condition, ConditionListener listener) {
        this.key = key;
        this.condition = condition;
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    public CustomDataCondition getCondition() {
        return condition;
    }

    public ConditionListener getListener() {
        return listener;
    }
}
