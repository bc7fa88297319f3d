/*
 * Turns geofence change messages into condition results. register stores each condition's radius
 * value under its id in fenceIds and adds a registration to a multimap keyed by that same value.
 * onFenceChange, subscribed to the geofence CHANGE action, reads fenceId and fencePosition from
 * the message extras, maps the position to a transition and notifies each registration stored
 * under that fence id. A listener gets true when its condition's transition equals the reported
 * one. unregister removes both the id entry and the matching registration.
 */
package net.quaritor.mobicontrol.bb.geofence;

import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.bb.conditions.ConditionListener;
import net.quaritor.mobicontrol.bb.conditions.ConditionHandler;
import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.services.model.GeofenceTransition;
import net.quaritor.mobicontrol.services.model.GeofenceCondition;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.collections.Maps2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

/**
 * <p>GeofenceConditionHandler class.</p>
 *
 */
@AutoRegister
public class GeofenceConditionHandler implements ConditionHandler {
    /**
     * Only positions 2 and 3 have a transition. stateOf returns null for any other value, as
     * Map.get does for a missing key.
     */
    private static final Map<Integer, GeofenceTransition> STATES = Maps2.mapOf(
            2, GeofenceTransition.INSIDE,
            3, GeofenceTransition.OUTSIDE);

    private final Map<String, Integer> fenceIds = new HashMap<>();
    /**
     * A set multimap synchronized on its own lock, so onFenceChange can read it without holding
     * the handler's lock.
     */
    private final Multimap<Integer, GeofenceRegistration> registrationsById =
            Multimaps.synchronizedSetMultimap(HashMultimap.<Integer, GeofenceRegistration>create());

    /**
     * <p>Constructor for GeofenceConditionHandler.</p>
     */
    @Inject
    public GeofenceConditionHandler() { }

    /** {@inheritDoc} */
    @Override
    public synchronized boolean accepts(String conditionId) {
        return fenceIds.containsKey(conditionId);
    }

    /** {@inheritDoc} */
    @Override
    public void register(String conditionId, Condition condition, ConditionListener listener) {
        Preconditions.checkArgument(condition instanceof GeofenceCondition, "GeofenceCondition expected");
        addFence(conditionId, (GeofenceCondition)condition, listener);
    }
    
    @Override
    public synchronized void unregister(String conditionId) {
        if (fenceIds.containsKey(conditionId)) {
            Integer key = fenceIds.get(conditionId);
            fenceIds.remove(conditionId);
            // Runs while the handler's lock is still held, so synchronized callers see the id
            // removal and the bucket removal together.
            removeFence(conditionId, key);
        }
    }

    /**
     * <p>onFenceChange.</p>
     *
     * @param message a Message2 object.
     */
    @Subscribe(filter = @ActionFilter(action = "net.quaritor.mobicontrol.geofence.CHANGE"))
    public void onFenceChange(Message2 message) {
        Bundle data = message.getExtras();
        // Bundle.getInt returns 0 when the key is missing, so a message without fenceId looks up
        // bucket 0.
        Integer id = data.getInt("fenceId");
        GeofenceTransition transition = stateOf(data.getInt("fencePosition"));
        notifyStates(registrationsFor(id), transition);
    }

    @net.quaritor.mobicontrol.annotation.ApiMarker
    Map<String, Integer> getFenceIds() {
        return Collections.unmodifiableMap(fenceIds);
    }

    @net.quaritor.mobicontrol.annotation.ApiMarker
    Multimap<Integer, GeofenceRegistration> getRegistrations() {
        return registrationsById;
    }

    private static Matcher2<GeofenceRegistration> matchName(final String name) {
        return new Matcher2<GeofenceRegistration>() {
            @Override
            public Boolean f(final GeofenceRegistration item) {
                return nameMatches(item);
            }

            private Boolean nameMatches(final GeofenceRegistration item) {
                return item.getKey().equals(name);
            }
        };
    }

    private static void notifyStates(Iterable<GeofenceRegistration> registrations, GeofenceTransition state) {
        for (GeofenceRegistration registration : registrations) {
            // Example: when position 2 is reported, a registration whose transition is INSIDE gets
            // true and one whose transition is OUTSIDE gets false.
            boolean conditionMet = registration.getFence().transition == state;
            registration.getListener().onChanged(registration.getKey(), conditionMet);
        }
    }

    private static GeofenceTransition stateOf(final int value) {
        return STATES.get(value);
    }

    private Collection<GeofenceRegistration> registrationsFor(Integer id) {
        // A read-only view of the live bucket, not a copy.
        return Collections.unmodifiableCollection(getRegistrations().get(id));
    }

    private synchronized void addFence(String name, GeofenceCondition condition, ConditionListener listener) {
        fenceIds.put(name, condition.radius);
        // Registrations do not override equals, so a repeated id adds a second entry to the
        // bucket, while fenceIds keeps only the latest radius.
        registrationsById.put(condition.radius, new GeofenceRegistration(name, condition, listener));
    }
    
    private void removeFence(String name, Integer id) {
        Collection<GeofenceRegistration> collection = registrationsById.get(id);
        // Only the first registration whose key equals the id is removed. Guava's get returns a
        // view, so removing from it changes the multimap.
        Optional<GeofenceRegistration> fence = LazyIterable.of(collection).firstMatch(matchName(name));
        if (fence.isPresent()) {
            collection.remove(fence.get());
        }
       
    }
}
