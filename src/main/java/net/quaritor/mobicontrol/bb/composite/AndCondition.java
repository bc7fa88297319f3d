package net.quaritor.mobicontrol.bb.composite;

import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.functions.AnnotationMapper;

import java.util.List;

/**
 * Composite condition that is satisfied only if all of its children are.
 */
public class AndCondition<T extends Condition> extends CompositeCondition<T> {
    /**
     * <p>Constructor for AndCondition.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param target a T object.
     * @param children a {@link java.util.List} object.
     */
    public AndCondition(final String name, final T target, final List<BaseCondition> children) {
        super(name, target, children);
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate() {
        // Folds from true, so an empty child list counts as satisfied. Children are only read
        // here, so evaluate them first.
        final boolean result = LazyIterable.of(getChildren()).fold(true, createAnd());
        setSatisfied(result);
    }

    private static AnnotationMapper<Boolean, Boolean, BaseCondition> createAnd() {
        return new AnnotationMapper<Boolean, Boolean, BaseCondition>() {
            @Override
            public Boolean f(final Boolean partial, final BaseCondition value) {
                // Uses non-short-circuit AND, so every child is read. For example, true, false,
                // true folds to false.
                return partial & value.isSatisfied();
            }
        };
    }
}
