/*
 * Guice module that keeps one FeatureReportService and one DsReportedIdStorage per injector. It
 * also sets up the payload-type maps that PayloadTypeMapper receives.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("ds-reporting")
public class FeatureReportModule extends AbstractModule {

    @Override
    protected void configure() {
        // One service holds the send state, and binding it lets the bus deliver its messages.
        bind(FeatureReportService.class).in(Singleton.class);
        bind(DsReportedIdStorage.class).in(Singleton.class);
        // These two map binders supply the id map and the command map. Here only Unknown gets
        // entries: id 0 and an empty command.
        MapBinder<PayloadType, Integer> idMap = MapBinder.newMapBinder(binder(), PayloadType.class, Integer.class);
        MapBinder<PayloadType, String> cmdMap = MapBinder.newMapBinder(binder(), PayloadType.class, String.class);

        idMap.addBinding(PayloadType.Unknown).toInstance(0);
        cmdMap.addBinding(PayloadType.Unknown).toInstance("");
    }
}
