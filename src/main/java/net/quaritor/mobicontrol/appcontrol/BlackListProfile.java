/*
 * Holds one blacklist profile's name, an enabled flag and two ordered sets of component strings,
 * which are changed through chained methods. Only the static create builds a profile, and callers
 * read the sets through read-only views.
 */
package net.quaritor.mobicontrol.appcontrol;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A named set of blocked packages or components (package/class) and of components allowed in spite
 * of it, applied by the polling blacklist. A new profile is enabled.
 */
public final class BlackListProfile {

    private final String name;
    /**
     * Insertion-ordered and free of duplicates: adding "a", "b", "a" keeps ["a", "b"].
     */
    private final Set<String> blockedComponents = new LinkedHashSet<>();
    private final Set<String> allowedComponents = new LinkedHashSet<>();
    private boolean enabled = true;

    private BlackListProfile(@NotNull final String name) {
        this.name = name;
    }

    @NotNull
    public static BlackListProfile create(@NotNull final String name) {
        return new BlackListProfile(name);
    }

    @NotNull
    public String name() {
        return name;
    }

    /**
     * Returns this so calls chain, e.g.
     * create("p").addBlockedComponent("x").addAllowedComponents("y").
     */
    public BlackListProfile addBlockedComponent(@NotNull final String component) {
        blockedComponents.add(component);
        return this;
    }

    /**
     * Removing a component that is not in the set does nothing.
     */
    public BlackListProfile removeBlockedComponent(@NotNull final String component) {
        blockedComponents.remove(component);
        return this;
    }

    public BlackListProfile addAllowedComponents(@NotNull final String component) {
        allowedComponents.add(component);
        return this;
    }

    public BlackListProfile removeAllowedComponent(@NotNull final String component) {
        allowedComponents.remove(component);
        return this;
    }

    @NotNull
    public Collection<String> getBlockedComponents() {
        // A live read-only view: later adds show through it, and writing through it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(blockedComponents);
    }

    @NotNull
    public Collection<String> getAllowedComponents() {
        return Collections.unmodifiableSet(allowedComponents);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only flips the flag; both component sets are left as they are.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Lists both sets in insertion order.
        return "BlackListProfile{name='" + name + "', enabled=" + enabled + ", blocked=" + blockedComponents
                + ", allowed=" + allowedComponents + '}';
    }
}
