package net.quaritor.mobicontrol.bb.composite;

import net.quaritor.mobicontrol.services.model.Condition;

/**
 * <p>Abstract BaseCondition class.</p>
 *
 */
public abstract class BaseCondition<T extends Condition> {
    private final String name;
    private final T target;
    private boolean satisfied;

    /**
     * <p>Constructor for BaseCondition.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param target a T object.
     */
    public BaseCondition(final String name, final T target) {
        this.name = name;
        this.target = target;

        // Every condition starts unsatisfied until evaluate or setSatisfied changes it.
        this.satisfied = false;
    }

    /**
     * <p>Getter for the field <code>name</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getName() {
        return name;
    }

    /**
     * <p>Getter for the field <code>satisfied</code>.</p>
     *
     * @return a boolean.
     */
    public boolean isSatisfied() {
        return satisfied;
    }

    /**
     * <p>Setter for the field <code>satisfied</code>.</p>
     *
     * @param satisfied a boolean.
     */
    public void setSatisfied(final boolean satisfied) {
        this.satisfied = satisfied;
    }

    /**
     * <p>getTarget.</p>
     *
     * @return a T object.
     */
    public T getTarget() {
        return target;
    }

    /**
     * <p>evaluate.</p>
     */
    public abstract void evaluate();

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        BaseCondition<?> otherCondition = (BaseCondition<?>) other;

        // The name is ignored. Two conditions are equal when their class, satisfied flag and
        // target match. The target must be non-null.
        return satisfied == otherCondition.satisfied && target.equals(otherCondition.target);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // A satisfied condition adds 31: a target hashing to 5 gives 36, or 5 when unsatisfied.
        // Since satisfied is mutable, the hash changes when it is set.
        return 31 * (satisfied ? 1 : 0) + target.hashCode();
    }
}
