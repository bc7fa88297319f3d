/*
 * PolicyFactory that ignores the container id and asks a Guice injector for an instance of a fixed
 * Key, so every container gets whatever that binding and its scope yield. The injector arrives
 * through setter injection, so get works only after Guice has called setInjector.
 */
package net.quaritor.mobicontrol.container;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;

import org.jetbrains.annotations.NotNull;

public class InjectedPolicyFactory<T> implements PolicyFactory<T> {

    private Injector injector;
    private final Key<T> key;

    InjectedPolicyFactory(@NotNull Key<T> key) {
        this.key = key;
    }

    public static <T> InjectedPolicyFactory<T> of(@NotNull Key<T> key) {
        return new InjectedPolicyFactory<T>(key);
    }

    public static <T> InjectedPolicyFactory<T> of(@NotNull Class<T> cls) {
        return of(Key.get(cls));
    }

    @Override
    public T get(ContainerId containerId) throws PolicyCreationException {
        return injector.getInstance(key);
    }

    @Inject
    public void setInjector(Injector injector) {
        this.injector = injector;
    }

}
