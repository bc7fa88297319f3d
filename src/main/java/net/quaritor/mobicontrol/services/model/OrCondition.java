package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * A condition that becomes true if any of other conditions contained in this
 * one is fulfilled.
 * 
 *
 */
@XmlType(name = "orCondition", namespace = "http://quaritor.net/mobicontrol/services")
public class OrCondition
    extends MultiLogicalCondition
    implements Serializable
{

    /**
     * Adds no fields; only the orCondition type name tells it apart from AndCondition.
     */
    private final static long serialVersionUID13 = -1l;

}
