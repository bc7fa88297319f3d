package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * A condition that is fulfilled when all other conditions contained in this instance
 * are fulfilled.
 * 
 *
 */
@XmlType(name = "andCondition", namespace = "http://quaritor.net/mobicontrol/services")
public class AndCondition
    extends MultiLogicalCondition
    implements Serializable
{

    /**
     * Adds no fields; only the andCondition type name tells it apart from OrCondition.
     */
    private final static long serialVersionUID3 = -1l;

}
