/*
 * Registers the condition machinery. A single ConditionManager serves as the ConditionMonitor and
 * a single ConditionDispatcher as the unqualified ConditionHandler. A map from condition class to
 * leaf handler is built for injection.
 */
package net.quaritor.mobicontrol.conditions.rules;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.bb.conditions.ConditionDispatcher;
import net.quaritor.mobicontrol.bb.conditions.ConditionHandler;
import net.quaritor.mobicontrol.bb.customdata.CustomDataConditionHandler;
import net.quaritor.mobicontrol.bb.geofence.GeofenceConditionHandler;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.services.model.CustomDataCondition;
import net.quaritor.mobicontrol.services.model.GeofenceCondition;

/**
 * Condition trees (And/Or/Not over geofence and custom data conditions) and the handlers that
 * watch their leaves.
 */
@ModuleName("conditions")
public class ConditionsModule extends BindingModule {

    @Override
    protected void configure() {
        bind(ConditionMonitor.class).to(ConditionManager.class).in(Singleton.class);
        bind(ConditionHandler.class).to(ConditionDispatcher.class).in(Singleton.class);
        // Singleton scope means the map entry below and any direct injection of this handler share
        // one instance; the same holds for the custom data handler.
        bind(GeofenceConditionHandler.class).in(Singleton.class);
        bind(CustomDataConditionHandler.class).in(Singleton.class);

        // The anonymous TypeLiteral subclasses keep the generic key and value types at runtime,
        // which a plain class literal would lose to erasure. The result is an injectable
        // Map<Class<? extends Condition>, ConditionHandler>, and a new condition type needs its
        // own entry here.
        final MapBinder<Class<? extends Condition>, ConditionHandler> handlers = MapBinder.newMapBinder(binder(),
                new TypeLiteral<Class<? extends Condition>>() { }, new TypeLiteral<ConditionHandler>() { });
        handlers.addBinding(GeofenceCondition.class).to(GeofenceConditionHandler.class);
        handlers.addBinding(CustomDataCondition.class).to(CustomDataConditionHandler.class);
    }
}
