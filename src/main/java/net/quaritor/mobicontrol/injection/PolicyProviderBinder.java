/*
 * Gives policy bindings a small fluent form over a Guice MapBinder. A caller picks the policy type
 * through bindPolicy or one of its aliases, then names the factory on the returned builder, which
 * adds one map entry.
 */
package net.quaritor.mobicontrol.injection;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.container.PolicyFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Adds container policy factories to the policy map, keyed by the policy type they create.
 */
public class PolicyProviderBinder {
    /**
     * Owned by the module that created it. Entries added here end up in the injector's map from
     * policy type to factory.
     */
    private final MapBinder<Class<?>, PolicyFactory<?>> mapBinder;

    /**
     * Package-private, so only code in the injection package can wrap a MapBinder this way.
     */
    PolicyProviderBinder(@NotNull final MapBinder<Class<?>, PolicyFactory<?>> mapBinder) {
        this.mapBinder = mapBinder;
    }

    @NotNull
    public <T> PolicyBindingBuilder<T> bindPolicy(@NotNull final Class<T> policyType) {
        return new PolicyBindingBuilder<T>(policyType);
    }

    /**
     * Same as bindPolicy.
     */
    @NotNull
    public <T> PolicyBindingBuilder<T> addBinding(@NotNull final Class<T> policyType) {
        return bindPolicy(policyType);
    }

    /**
     * Same as bindPolicy.
     */
    @NotNull
    public <T> PolicyBindingBuilder<T> bind(@NotNull final Class<T> policyType) {
        return bindPolicy(policyType);
    }

    /**
     * Binds one policy type to the factory that creates it.
     */
    public final class PolicyBindingBuilder<T> {
        private final Class<T> policyType;

        PolicyBindingBuilder(@NotNull final Class<T> policyType) {
            this.policyType = policyType;
        }

        /**
         * Class<T> and PolicyFactory<T> share T, so an entry's key always matches the type its
         * factory creates. Adding the same type twice makes Guice reject the duplicate map key
         * when the injector is built.
         */
        public void toFactory(@NotNull final PolicyFactory<T> factory) {
            mapBinder.addBinding(policyType).toInstance(factory);
        }

        /**
         * Same as toFactory.
         */
        public void toProvider(@NotNull final PolicyFactory<T> factory) {
            toFactory(factory);
        }
    }
}
