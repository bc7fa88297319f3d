/*
 * Abstract branch for conditions that fire on events, sitting beside the logical branches under
 * Condition.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlSeeAlso;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Base type of conditions that are triggered by events.
 * 
 *
 */
@XmlSeeAlso({
    // Lists the three concrete event conditions (geofence, schedule and custom data) as the
    // subtypes known through this base.
    GeofenceCondition.class,
    ScheduleCondition.class,
    CustomDataCondition.class
})
@XmlType(name = "eventCondition", namespace = "http://quaritor.net/mobicontrol/services")
public abstract class EventCondition
    extends Condition
    implements Serializable
{

    private final static long serialVersionUID = -1l;

}
