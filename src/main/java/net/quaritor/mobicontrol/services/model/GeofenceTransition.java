/*
 * Two-valued direction of a geofence transition, inside or outside, where each constant carries a
 * string form equal to its name.
 */
package net.quaritor.mobicontrol.services.model;

/**
 * Specifies the direction of location update.
 * Inside the geofence or outside it.
 * 
 * 
 */
public enum GeofenceTransition {

    INSIDE("INSIDE"),
    OUTSIDE("OUTSIDE");

    private final String value;

    GeofenceTransition(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Looks up the constant whose string equals v exactly, so fromValue("OUTSIDE") returns
     * OUTSIDE, while "outside" or null throws IllegalArgumentException with v as its message.
     */
    public static GeofenceTransition fromValue(String v) {
        if (v != null) {
            for (GeofenceTransition transition : values()) {
                if (transition.value.equals(v)) {
                    return transition;
                }
            }
        }
        throw new IllegalArgumentException(v);
    }

}
