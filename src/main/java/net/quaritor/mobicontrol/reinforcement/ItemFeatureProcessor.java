/*
 * Applies or wipes a feature per container. It walks the containers from the PolicyLookup, skips
 * the default one and passes each other container's id to applyFor or wipeFor. Rollback is a full
 * wipe.
 */
package net.quaritor.mobicontrol.reinforcement;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;

import org.jetbrains.annotations.NotNull;

public abstract class ItemFeatureProcessor implements NamedItemFeature {
    @NotNull
    private final PolicyLookup items;


    protected ItemFeatureProcessor(@NotNull final PolicyLookup items) {
        this.items = items;
    }

    @NotNull
    public PolicyLookup getItems() {
        return items;
    }

    @Override
    public void apply() throws FeatureException {
        // An empty container list does nothing; an exception from one container stops the loop,
        // leaving later containers untouched.
        for (final ContainerId container : items.getContainers()) {
            if (!container.isDefault()) {
                applyFor(container.getId());
            }
        }
    }

    @Override
    public void wipe() throws FeatureException {
        for (final ContainerId container : items.getContainers()) {
            if (!container.isDefault()) {
                wipeFor(container.getId());
            }
        }
    }

    @Override
    public void rollback() throws FeatureException {
        wipe();
    }
}
