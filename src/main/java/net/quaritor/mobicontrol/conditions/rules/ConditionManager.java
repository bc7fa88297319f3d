/*
 * Tracks named condition trees and tells each listener when its whole tree flips between satisfied
 * and unsatisfied. register builds a MonitoredCondition tree, registers every EmptyCondition leaf
 * with the ConditionHandler under the leaf's node name, and records a binding from leaf to entry.
 * Leaf updates come back through onChanged, which sets the leaf, re-evaluates the owning tree and
 * notifies only on a change. Every public method is synchronized, because entries and bindings are
 * plain HashMaps.
 */
package net.quaritor.mobicontrol.conditions.rules;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.bb.conditions.ConditionHandler;
import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.bb.composite.BaseCondition;
import net.quaritor.mobicontrol.bb.composite.CompositeCondition;
import net.quaritor.mobicontrol.bb.composite.EmptyCondition;

/**
 * Default {@link ConditionMonitor} implementation.
 * Allows to register for changes {@link net.quaritor.mobicontrol.services.model.Condition}s.
 */
public class ConditionManager implements ConditionMonitor, net.quaritor.mobicontrol.bb.conditions.ConditionListener {

    private final ConditionHandler source;
    private final Map<String, MonitoredCondition> entries;
    private final Map<String, ConditionBinding> bindings;

    /**
     * Creates new {@link net.quaritor.mobicontrol.conditions.rules.ConditionManager}.
     *
     * @param source {@link net.quaritor.mobicontrol.bb.conditions.ConditionHandler} the leaf conditions are registered with.
     */
    @Inject
    public ConditionManager(final ConditionHandler source) {
        this.source = source;
        entries = new HashMap<>();
        bindings = new HashMap<>();
    }

    @Override
    public synchronized void register(final String name, final Condition condition, final ConditionListener listener) {
        MonitoredCondition node = new MonitoredCondition(listener, condition, name);
        attachCondition(node, node.getCondition());
        entries.put(name, node);
    }

    @Override
    public synchronized void onChanged(final String id, final boolean isActive) {
        // Precondition: id is a leaf name added by attachLeaf, since the binding is used without a
        // null check.
        ConditionBinding binding = bindings.get(id);
        binding.getCondition().setSatisfied(isActive);
        refreshState(binding.getEntry());
    }

    @Override
    public synchronized void unregister(final String name) {
        MonitoredCondition node = entries.get(name);
        // Precondition: name is registered. Every leaf name recorded for this entry is released
        // from the handler before the entry is dropped.
        for (String id : node.getDependencies()) {
            source.unregister(id);
        }
        entries.remove(name);
    }

    // Helpers

    private static void refreshState(final MonitoredCondition entry) {
        entry.getCondition().evaluate();
        boolean isActive = entry.getCondition().isSatisfied();
        // The listener fires only on a transition, but active is stored every time.
        if (entry.isActive() != isActive) {
            entry.getListener().onStateChanged(entry.getName(), isActive);
        }
        entry.setActive(isActive);
    }

    private void attachCondition(final MonitoredCondition root, final BaseCondition<?> condition) {
        // EmptyCondition nodes are the leaves, and CompositeCondition nodes are walked
        // recursively. Nodes of any other type are skipped.
        if (condition instanceof EmptyCondition) {
            attachLeaf(root, condition);
        } else if (condition instanceof CompositeCondition) {
            attachGroup(root, (CompositeCondition<?>) condition);
        }
    }

    private void attachGroup(final MonitoredCondition root, final CompositeCondition<?> condition) {
        for (BaseCondition<?> item : condition.getChildren()) {
            attachCondition(root, item);
        }
    }

    private void attachLeaf(final MonitoredCondition root, final BaseCondition<?> condition) {
        root.addDependency(condition.getName());
        bindings.put(condition.getName(), new ConditionBinding(root, condition));
        source.register(condition.getName(), condition.getTarget(), this);
    }

}
