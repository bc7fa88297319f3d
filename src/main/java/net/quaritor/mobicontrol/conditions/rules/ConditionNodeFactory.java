/*
 * Converts a model condition tree into a BaseCondition tree. Event conditions become
 * EmptyCondition leaves, and-conditions become AndCondition nodes, other multi-logical conditions
 * become OrCondition nodes, and a not-condition becomes a NotCondition node. Each node's children
 * are converted recursively. Every node is named with the name passed to create plus a running
 * number, in the order the nodes are built, and unknown model types throw
 * IllegalArgumentException.
 */
package net.quaritor.mobicontrol.conditions.rules;

import com.google.android.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.services.model.AndCondition;
import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.services.model.EventCondition;
import net.quaritor.mobicontrol.services.model.MultiLogicalCondition;
import net.quaritor.mobicontrol.services.model.NotCondition;
import net.quaritor.mobicontrol.bb.composite.BaseCondition;
import net.quaritor.mobicontrol.bb.composite.EmptyCondition;

/**
 * This class is responsible for converting condition models to
 * generic BaseCondition instances.
 */
public final class ConditionNodeFactory {

    // Running index used to give every node of one tree a unique name
    private static final ThreadLocal<Integer> counter = new ThreadLocal<>();

    private ConditionNodeFactory() {
    }

    public static <T extends Condition> BaseCondition<T> create(final T condition, final String name) {
        // Resetting the counter here makes numbering start at 1 for each tree. For And(Event A,
        // Not(Event B)) named r, the nodes become r-1 for the And, r-2 for A, r-3 for the Not and
        // r-4 for B, because each parent takes its name before its children are built.
        counter.set(0);
        return (BaseCondition<T>) createCondition(condition, name);
    }

    private static String nextName(final String name) {
        // The counter is per thread, so trees built at once on different threads do not share
        // numbers. create must have set it first.
        counter.set(counter.get() + 1);
        return name + "-" + String.valueOf(counter.get());
    }

    private static BaseCondition<?> createCondition(final Condition condition, final String name) {
        BaseCondition<?> wrapper;
        if (condition instanceof EventCondition) {
            wrapper = new EmptyCondition<>(nextName(name), (EventCondition) condition);
        } else if (condition instanceof  MultiLogicalCondition) {
            wrapper = createWrapper(condition, (MultiLogicalCondition) condition, name);
        } else if (condition instanceof NotCondition) {
            wrapper = createCompound(condition, (NotCondition) condition, name);
        } else {
            throw new IllegalArgumentException("Unknown condition type: " + condition.getClass().getCanonicalName());
        }
        return wrapper;
    }

    private static BaseCondition<?> createCompound(final Condition condition, final NotCondition compound, final String name) {
        String currentName = nextName(name);
        // The root name, not currentName, is passed down so every node shares one prefix.
        List<BaseCondition> children = createAll(Lists.newArrayList(compound.condition), name);
        return new net.quaritor.mobicontrol.bb.composite.NotCondition<>(currentName, condition, children);
    }

    private static BaseCondition<?> createWrapper(final Condition condition, final MultiLogicalCondition elements, final String name) {
        BaseCondition<?> wrapper;
        if (condition instanceof AndCondition) {
            wrapper = new net.quaritor.mobicontrol.bb.composite.AndCondition<>(nextName(name), condition, createAll(elements.conditions, name));
        } else {
            // Otherwise dealing with OrCondition
            wrapper = new net.quaritor.mobicontrol.bb.composite.OrCondition<>(nextName(name), condition, createAll(elements.conditions, name));
        }
        return wrapper;
    }

    private static List<BaseCondition> createAll(final Iterable<Condition> elements, final String name) {
        List<BaseCondition> list = new ArrayList<>();
        for (Condition element : elements) {
            list.add(createCondition(element, name));
        }
        return list;
    }
}
