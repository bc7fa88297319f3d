package net.quaritor.mobicontrol.bb.composite;

import net.quaritor.mobicontrol.services.model.Condition;

import java.util.Collections;
import java.util.List;

/**
 * Shared implementation for composite conditions.
 */
public abstract class CompositeCondition<T extends Condition> extends BaseCondition<T> {
    private final List<BaseCondition> children;

    /**
     * <p>Constructor for CompositeCondition.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param target a T object.
     * @param children a {@link java.util.List} object.
     */
    protected CompositeCondition(final String name, final T target, final List<BaseCondition> children) {
        super(name, target);
        // This is a read-only view of the caller's list, so later changes the caller makes to that
        // list still show through.
        this.children = Collections.unmodifiableList(children);
    }

    /**
     * <p>Getter for the field <code>children</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<BaseCondition> getChildren() {
        // Callers get a read-only view and can never modify the children.
        return Collections.unmodifiableList(children);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        if (!super.equals(other)) {
            return false;
        }

        CompositeCondition<?> otherCondition = (CompositeCondition<?>) other;

        // On top of BaseCondition equality, the children must also be equal and in the same order.
        return children.equals(otherCondition.children);

    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // The children hash is mixed into the base hash, so a change in satisfied or in the
        // children changes the result.
        return 31 * super.hashCode() + children.hashCode();
    }
}
