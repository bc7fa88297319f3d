package net.quaritor.mobicontrol.bb.composite;

import net.quaritor.mobicontrol.services.model.Condition;

import java.util.List;

/**
 * Composite condition that is satisfied only if its first child is not.
 */
public class NotCondition<T extends Condition> extends CompositeCondition<T> {

    /**
     * <p>Constructor for NotCondition.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param target a T object.
     * @param children a {@link java.util.List} object.
     */
    public NotCondition(final String name, T target, final List<BaseCondition> children) {
        super(name, target, children);

    }

    /** {@inheritDoc} */
    @Override
    public void evaluate() {
        // Only the first child counts and any others are ignored. An empty list throws
        // IndexOutOfBoundsException. The child must already be evaluated.
        final boolean result = !getChildren().get(0).isSatisfied();
        setSatisfied(result);
    }
}
