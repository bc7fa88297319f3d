/*
 * Event condition bounded by dates, holding a start, an end and a last date that are bound in that
 * order.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents the date and time when this event becomes true.
 * 
 *
 */
@XmlType(name = "scheduleCondition", namespace = "http://quaritor.net/mobicontrol/services")
public class ScheduleCondition
    extends EventCondition
    implements Serializable
{

    private final static long serialVersionUID18 = -1l;
    /**
     * All three fields are java.util.Date values, each an instant without a time zone, and nothing
     * here requires any of them to be set.
     */
    @Element
    @Order(0)
    public Date startDate;
    @Element
    @Order(1)
    public Date endDate;
    @Element
    @Order(2)
    public Date lastDate;

}
