/*
 * Builds Guice providers that fetch an instance of a class from the injector on each get call. The
 * provider's injector field is filled by field injection, so get works only after Guice has
 * injected the provider's members; before that the field is null.
 */
package net.quaritor.mobicontrol.provider;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Creates providers that take their instance from the injector, for bindings (such as map
 * entries) that need a provider of a concrete class.
 */
public final class ProviderFactory {
    private ProviderFactory() {
    }

    public static <T> Provider<T> create(@NotNull final Class<T> type) {
        return new InjectorProvider<>(type);
    }

    private static final class InjectorProvider<T> implements Provider<T> {
        private final Class<T> type;
        @Inject
        private Injector injector;

        InjectorProvider(final Class<T> type) {
            this.type = type;
        }

        @Override
        public T get() {
            // The scope of the bound type decides whether repeated calls share an instance.
            return injector.getInstance(type);
        }
    }
}
