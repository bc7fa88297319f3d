/*
 * Composes several rollbackable features into one. The member list is fixed at construction; apply
 * and rollback walk it front to back, and getKeys merges the keys of all members. Subclasses only
 * choose the members through their constructor.
 */
package net.quaritor.mobicontrol.featurecontrol.category;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RollbackableFeature;

import org.jetbrains.annotations.NotNull;

/**
 * The features of one category, applied and rolled back together, in order. A
 * failing feature does not stop the others; the first failure is thrown once all have run.
 */
public abstract class CategoryFeature implements RollbackableFeature {
    /**
     * Holds the members in constructor argument order; the list cannot change after construction.
     */
    private final List<RollbackableFeature> features;

    protected CategoryFeature(@NotNull final RollbackableFeature... features) {
        // Guava's copyOf rejects a null member, so a category never holds nulls. An empty argument
        // list gives a category whose apply and rollback do nothing and whose key set is empty.
        this.features = ImmutableList.copyOf(features);
    }

    @Override
    public void apply() throws FeatureException {
        FeatureException failure = null;
        for (final RollbackableFeature feature : features) {
            try {
                feature.apply();
            } catch (FeatureException e) {
                // Only the first failure is kept and later ones are dropped. For example, with
                // members A, B and C where B and C throw, all three run and B's exception is
                // rethrown. A RuntimeException is not caught, so it stops the loop at once.
                failure = failure == null ? e : failure;
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public void rollback() throws FeatureException {
        FeatureException failure = null;
        for (final RollbackableFeature feature : features) {
            try {
                // Rollback visits the members in the same forward order as apply, not in reverse.
                feature.rollback();
            } catch (FeatureException e) {
                failure = failure == null ? e : failure;
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public Set<String> getKeys() {
        final ImmutableSet.Builder<String> keys = ImmutableSet.builder();
        for (final RollbackableFeature feature : features) {
            // A key reported by several members appears once, and the set keeps the order in which
            // keys were first seen.
            keys.addAll(feature.getKeys());
        }
        return keys.build();
    }
}
