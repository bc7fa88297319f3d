package net.quaritor.mobicontrol.bb.composite;

import net.quaritor.mobicontrol.services.model.EventCondition;

/**
 * Represents an event-based condition. Evaluation does nothing.
 */
public class EmptyCondition<T extends EventCondition> extends BaseCondition<T>  {

    /**
     * <p>Constructor for EmptyCondition.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param target a T object.
     */
    public EmptyCondition(final String name, T target) {
        // Evaluation leaves satisfied untouched, so it stays false unless setSatisfied is called
        // directly.
        super(name, target);
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate() {
        // empty on purpose
    }

}
