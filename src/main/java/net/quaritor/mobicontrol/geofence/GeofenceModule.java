/*
 * Binds the geofence classes as singletons, adds GeofenceRegistration to the apply handlers and
 * adds GeofenceSnapshotProvider to the snapshot items. GeofenceProcessor is reachable both
 * directly and as the FeatureProcessor qualified with GeofenceBinding. Singleton scope makes both
 * keys give the same instance.
 */
package net.quaritor.mobicontrol.geofence;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * The geofence policy: "apply geofence", the fences' alerts to the server and the rules reported
 * in the snapshot.
 */
@ModuleName("geofence")
public class GeofenceModule extends BindingModule {

    @Override
    protected void configure() {
        bind(GeofenceProcessor.class).in(Singleton.class);
        bind(FeatureProcessor.class).annotatedWith(GeofenceBinding.class).to(GeofenceProcessor.class);
        bind(FenceHandler.class).in(Singleton.class);
        bind(GeofenceEventNotifier.class).in(Singleton.class);
        getApplyCommandBinder().addBinding(GeofenceRegistration.NAME).to(GeofenceRegistration.class);
        getSnapshotItemBinder().addBinding(GeofenceSnapshotProvider.SNAPSHOT_KEY).to(GeofenceSnapshotProvider.class);
    }
}
