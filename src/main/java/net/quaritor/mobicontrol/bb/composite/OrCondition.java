package net.quaritor.mobicontrol.bb.composite;

import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.functions.AnnotationMapper;

import java.util.List;

/**
 * Composite condition that is satisfied if any of its children is.
 */
public class OrCondition<T extends Condition> extends CompositeCondition<T> {

    /**
     * <p>Constructor for OrCondition.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param target a T object.
     * @param children a {@link java.util.List} object.
     */
    public OrCondition(final String name, final T target, final List<BaseCondition> children) {
        super(name, target, children);
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate() {
        // Folds from false, so no children means unsatisfied. Child states are read as they stand,
        // so evaluate them first.
        final boolean result = LazyIterable.of(getChildren()).fold(false, createOr());
        setSatisfied(result);
    }

    private static AnnotationMapper<Boolean, Boolean, BaseCondition> createOr() {
        return new AnnotationMapper<Boolean, Boolean, BaseCondition>() {
            @Override
            public Boolean f(final Boolean partial, final BaseCondition value) {
                // Uses non-short-circuit OR, so every child is read. For example, false, true,
                // false folds to true.
                return partial | value.isSatisfied();
            }
        };
    }
}
