/*
 * Turns the Guice map of collector providers, keyed by item type, into collector instances. An
 * unknown type gets a fallback collector whose setup and reset do nothing and whose collect always
 * throws.
 */
package net.quaritor.mobicontrol.datacollection.items;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.datacollection.CollectionException;
import net.quaritor.mobicontrol.datacollection.CollectionItem;
import net.quaritor.mobicontrol.datacollection.CollectionResult;
import net.quaritor.mobicontrol.datacollection.Collector;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a new collector for an item type from the collectors the modules bind by type. A type
 * this device has no collector for gives one whose every run fails.
 */
public class CollectorFactory {
    private final Map<Integer, Provider<Collector>> collectors;

    @Inject
    public CollectorFactory(@NotNull final Map<Integer, Provider<Collector>> collectors) {
        this.collectors = collectors;
    }

    @NotNull
    public Collector createCollector(final int type) {
        final Provider<Collector> provider = collectors.get(type);
        if (provider != null) {
            // Asks the provider again on every call; whether that gives a new object depends on
            // the binding's scope.
            return provider.get();
        }
        // The fallback never returns a result, so every run for that type ends in a
        // CollectionException that names the type.
        return new Collector() {
            @Override
            public void setup(final CollectionItem item) {
            }

            @Override
            public void reset() {
            }

            @Override
            public CollectionResult collect() throws CollectionException {
                throw new CollectionException("No collector for item type " + type);
            }
        };
    }
}
