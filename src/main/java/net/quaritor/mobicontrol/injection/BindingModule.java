/*
 * Maps are told apart by key type, value type and qualifier annotation together, so the
 * String-keyed command, apply-handler, snapshot and kiosk maps stay separate. A key added twice to
 * one map makes injector creation fail, because none of these binders permits duplicates.
 */
package net.quaritor.mobicontrol.injection;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.message.BindingQualifier;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;
import net.quaritor.mobicontrol.ay.command.ApplyHandlerBinding;
import net.quaritor.mobicontrol.container.PolicyBinding;
import net.quaritor.mobicontrol.container.PolicyFactory;
import net.quaritor.mobicontrol.lbs.LocationClient;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskIntentHandler;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pendingaction.fragment.ActivatableFragment;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.snapshot.SnapshotBinding;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;

/**
 * A module that adds entries to the maps the agent's registries are injected with. Each getter may
 * be called any number of times, from any module; Guice merges the entries of all modules into one
 * map per key type.
 */
public abstract class BindingModule extends AbstractModule {

    /**
     * @return the script commands by name, injected as {@code Map<String, Command>}
     */
    protected MapBinder<String, Command> getScriptCommandBinder() {
        // This map is unqualified, so it is the plain Map<String, Command>. The kiosk map shares
        // the key type but differs by value type.
        return MapBinder.newMapBinder(binder(), String.class, Command.class);
    }

    /**
     * @return the handlers of the {@code apply} command by name, injected as
     *         {@code @ApplyHandlerBinding Map<String, ApplyHandler>}
     */
    protected MapBinder<String, ApplyHandler> getApplyCommandBinder() {
        // The ApplyHandlerBinding qualifier is needed at the injection point; an unqualified
        // Map<String, ApplyHandler> is not this map.
        return MapBinder.newMapBinder(binder(), String.class, ApplyHandler.class, ApplyHandlerBinding.class);
    }

    /**
     * @return the snapshot items by name, injected as {@code @SnapshotBinding Map<String, SnapshotItem>}
     */
    protected MapBinder<String, SnapshotItem> getSnapshotItemBinder() {
        // Values added with to(SomeClass) resolve through that class's own binding, so a scope set
        // on the class also applies inside the map.
        return MapBinder.newMapBinder(binder(), String.class, SnapshotItem.class, SnapshotBinding.class);
    }

    /**
     * @return the screens that work off each pending action type, injected as
     *         {@code Map<PendingActionType, ActivatableFragment>}
     */
    protected MapBinder<PendingActionType, ActivatableFragment> getPendingActionWorkerBinder() {
        // The map is keyed by the PendingActionType enum, so each action type can have at most one
        // screen.
        return MapBinder.newMapBinder(binder(), PendingActionType.class, ActivatableFragment.class);
    }

    /**
     * @return the kiosk launchers by URI scheme, injected as {@code Map<String, KioskIntentHandler>}
     */
    protected MapBinder<String, KioskIntentHandler> getUriLauncherMapBinder() {
        return MapBinder.newMapBinder(binder(), String.class, KioskIntentHandler.class);
    }

    /**
     * @return the handlers of incoming server messages by message type, injected as
     *         {@code @BindingQualifier Map<Integer, LocationClient>}
     */
    protected MapBinder<Integer, LocationClient> getMessageHandlerBinder() {
        // Keys are boxed Integer message types, and values are typed as LocationClient, so every
        // handler must be one.
        return MapBinder.newMapBinder(binder(), Integer.class, LocationClient.class, BindingQualifier.class);
    }

    /**
     * @return the container policy factories by policy type, injected as
     *         {@code @PolicyBinding Map<Class<?>, PolicyFactory<?>>}
     */
    protected PolicyProviderBinder getPolicyProviderBinder() {
        // The anonymous TypeLiteral subclasses carry the wildcard generic types, which plain class
        // literals cannot express. Each call wraps a binder for the same map in a new
        // PolicyProviderBinder.
        return new PolicyProviderBinder(MapBinder.newMapBinder(binder(), new TypeLiteral<Class<?>>() {
        }, new TypeLiteral<PolicyFactory<?>>() {
        }, PolicyBinding.class));
    }
}
