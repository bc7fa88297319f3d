/*
 * Pairs one leaf node with the registered entry whose tree contains it, so ConditionManager can
 * route a leaf's change to that entry's re-evaluation.
 */
package net.quaritor.mobicontrol.conditions.rules;

import net.quaritor.mobicontrol.bb.composite.BaseCondition;

class ConditionBinding {

    private final MonitoredCondition entry;
    private final BaseCondition<?> condition;

    ConditionBinding(final MonitoredCondition entry, final BaseCondition<?> condition) {
        this.entry = entry;
        this.condition = condition;
    }

    public MonitoredCondition getEntry() {
        return entry;
    }

    public BaseCondition<?> getCondition() {
        return condition;
    }
}
