package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Represents the state of a location update event and corresponding geofence transition. Inside - location is updated within the geofence.
 * Outside - location is updated out of the geofence.
 * 
 * 
 */
@XmlType(name = "geofenceCondition", namespace = "http://quaritor.net/mobicontrol/services")
public class GeofenceCondition
    extends EventCondition
    implements Serializable
{

    private final static long serialVersionUID11 = -1l;
    /**
     * Only a radius is held here, no centre point; as an int it reads 0 until set.
     */
    @Element
    @Order(0)
    public int radius;
    /**
     * INSIDE or OUTSIDE only.
     */
    @Element
    @Order(1)
    public GeofenceTransition transition;

}
