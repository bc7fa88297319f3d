/*
 * Holds one registered condition: its name, its listener, the BaseCondition tree built from the
 * model, and the leaf names ConditionManager registered for it. active is the last state compared
 * against and reported to the listener.
 */
package net.quaritor.mobicontrol.conditions.rules;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.bb.composite.BaseCondition;

class MonitoredCondition {

    private boolean active;
    private final String name;
    private final Set<String> dependencies;
    private final ConditionListener listener;
    private final BaseCondition<?> condition;

    MonitoredCondition(final ConditionListener listener, final Condition condition, final String name) {
        this.name = name;
        this.listener = listener;
        this.condition = ConditionNodeFactory.create(condition, name);
        dependencies = new HashSet<>();
        // The starting state comes from the fresh tree before any leaf has reported, so a
        // notification fires only when a later leaf update changes it.
        active = this.condition.isSatisfied();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public ConditionListener getListener() {
        return listener;
    }

    public BaseCondition<?> getCondition() {
        return condition;
    }

    public void addDependency(final String name) {
        dependencies.add(name);
    }

    public Set<String> getDependencies() {
        // The returned view is read-only, so callers cannot change the set, though they still see
        // later additions.
        return Collections.unmodifiableSet(dependencies);
    }
}
