/*
 * Subclasses write only run(). The default result and the name are given once to the constructor
 * and returned unchanged on every call, null included.
 */
package net.quaritor.mobicontrol.admin;

/**
 * An admin action with a fixed default result and name.
 */
public abstract class BaseAdminRunnableWithResult<V, T extends Throwable> implements AdminRunnableWithResult<V, T> {

    private final V defaultValue;
    private final String description;

    protected BaseAdminRunnableWithResult(final V defaultValue, final String description) {
        this.defaultValue = defaultValue;
        this.description = description;
    }

    @Override
    public V getDefault() {
        return defaultValue;
    }

    @Override
    public String describe() {
        return description;
    }
}
