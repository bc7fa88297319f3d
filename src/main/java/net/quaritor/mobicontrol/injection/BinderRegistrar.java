/*
 * Runs once the injector exists. It walks every binding, works out the class behind it, and for
 * each message receiver asks the injector for the instance and registers it on the MessageBus.
 * Looking up a receiver creates it at this point, so receivers exist as soon as this binder runs.
 * Scopes decide whether repeated lookups share one instance.
 */
package net.quaritor.mobicontrol.injection;

import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.spi.ConstructorBinding;
import com.google.inject.spi.InstanceBinding;
import com.google.inject.spi.LinkedKeyBinding;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registers every bound message receiver with the message bus: each class that is marked
 * {@link AutoRegister}, carries {@link Subscribe} or has {@link Subscribe} methods. An object bound
 * under several keys is registered once. Classes that no module binds are not seen.
 */
public class BinderRegistrar implements ModuleBinder {

    @Override
    public void bind(@NotNull final Injector injector) {
        final MessageBus messageBus = injector.getInstance(MessageBus.class);
        // Identity rather than equals decides duplicates. One singleton reached through two keys
        // is registered once, while two equal but distinct objects are both registered.
        final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        final List<Binding<?>> bindings = new ArrayList<Binding<?>>(injector.getAllBindings().values());
        // A class bound as the target of another key is taken through that key, so that the scope
        // given there applies.
        final Set<Key<?>> linkedTargets = new HashSet<Key<?>>();
        for (final Binding<?> binding : bindings) {
            if (binding instanceof LinkedKeyBinding) {
                linkedTargets.add(((LinkedKeyBinding<?>) binding).getLinkedKey());
            }
        }
        for (final Binding<?> binding : bindings) {
            final Class<?> implementation = getImplementation(binding);
            // Example: a FeatureProcessor key qualified by some annotation links to class P, and P
            // also has its own binding. P's key is a linked target and is skipped, so the receiver
            // is fetched once, through the qualified key.
            if (implementation != null && !linkedTargets.contains(binding.getKey()) && isReceiver(implementation)) {
                // For an unscoped binding this creates a new instance, and that instance is the
                // one registered.
                final Object receiver = injector.getInstance(binding.getKey());
                if (registered.add(receiver)) {
                    messageBus.registerSubscriber(receiver);
                }
            }
        }
    }

    /**
     * @return the class the binding creates or holds, or null when only a provider knows it
     */
    @Nullable
    private static Class<?> getImplementation(final Binding<?> binding) {
        // For a link, the target's class is tested, so an interface key bound to a receiver class
        // still counts.
        if (binding instanceof LinkedKeyBinding) {
            final Key<?> target = ((LinkedKeyBinding<?>) binding).getLinkedKey();
            return target.getTypeLiteral().getRawType();
        }
        // A constructor binding builds the key's own class.
        if (binding instanceof ConstructorBinding) {
            return binding.getKey().getTypeLiteral().getRawType();
        }
        if (binding instanceof InstanceBinding) {
            // An instance binding is judged by the object's runtime class, which may be a subclass
            // of the key type.
            return ((InstanceBinding<?>) binding).getInstance().getClass();
        }
        // Provider bindings and any other kind give null, so they are never registered here.
        return null;
    }

    static boolean isReceiver(@NotNull final Class<?> type) {
        // A class-level AutoRegister or Subscribe is enough on its own, with no Subscribe method
        // needed.
        if (type.isAnnotationPresent(AutoRegister.class) || type.isAnnotationPresent(Subscribe.class)) {
            return true;
        }
        // Walks the class and its superclasses up to Object and checks declared methods of any
        // visibility. Interfaces are not searched.
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (final Method method : current.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
