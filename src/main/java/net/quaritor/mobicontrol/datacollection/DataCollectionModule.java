/*
 * Guice module that wires data collection. The engine, schedule provider, scheduler and locate
 * timeout receiver are singletons. The reload command is keyed by its name, and the traffic
 * collector by its item type, in the collector map that CollectorFactory receives.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Data collection: the engine that schedules the configured collectors after startup, the store
 * of their results, "__reloadcollectionschedules" and the locate timeout the server configures.
 * Collectors are bound by item type through {@link #getCollectorBinder()}.
 */
@ModuleName("data-collection")
public class DataCollectionModule extends BindingModule {

    @Override
    protected void configure() {
        bind(DataCollectionEngine.class).in(Singleton.class);
        bind(ScheduleProvider.class).in(Singleton.class);
        bind(CollectionScheduler.class).in(Singleton.class);
        bind(LocateTimeoutReceiver.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(ReloadCollectionSchedulesCommand.RELOAD_COMMAND).to(ReloadCollectionSchedulesCommand.class);
        getCollectorBinder().addBinding(TrafficCollector.NETWORK_USAGE_TYPE).to(TrafficCollector.class);
    }

    protected MapBinder<Integer, Collector> getCollectorBinder() {
        // Guice allows newMapBinder to be called many times, and each call adds to the same
        // Integer-to-Collector map, which is how subclasses add collectors.
        return MapBinder.newMapBinder(binder(), Integer.class, Collector.class);
    }
}
