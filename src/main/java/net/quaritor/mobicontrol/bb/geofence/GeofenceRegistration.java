package net.quaritor.mobicontrol.bb.geofence;

import net.quaritor.mobicontrol.bb.conditions.ConditionListener;
import net.quaritor.mobicontrol.services.model.GeofenceCondition;

/**
 * Binds one condition id to its geofence condition and listener, and never changes after
 * construction. Equality is by instance, so duplicate registrations coexist in the handler's set
 * multimap.
 */
class GeofenceRegistration {
    private final String key;
    private final GeofenceCondition fence;
    private final ConditionListener listener;

    GeofenceRegistration(String key, GeofenceCondition fence, ConditionListener listener) {
        super();
        this.key = key;
        this.fence = fence;
        this.listener = listener;
    }

    /**
     * <p>Getter for the field <code>key</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getKey() {
        return this.key;
    }

    /**
     * <p>Getter for the field <code>fence</code>.</p>
     *
     * @return a {@link net.quaritor.mobicontrol.services.model.GeofenceCondition} object.
     */
    public GeofenceCondition getFence() {
        return this.fence;
    }

    /**
     * <p>Getter for the field <code>listener</code>.</p>
     *
     * @return a {@link net.quaritor.mobicontrol.bb.conditions.ConditionListener} object.
     */
    public ConditionListener getListener() {
        return this.listener;
    }
}
