/*
 * Abstract base for conditions that combine several sub-conditions. AndCondition and OrCondition
 * add no fields of their own, so they differ only by type and share the conditions list declared
 * here.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlSeeAlso;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

/**
 * Multiple logical operators that aggregate other conditions.
 * 
 *
 */
@XmlSeeAlso({
    AndCondition.class,
    OrCondition.class
})
@XmlType(name = "multiLogicalCondition", namespace = "http://quaritor.net/mobicontrol/services")
public abstract class MultiLogicalCondition
    extends Condition
    implements Serializable
{

    private final static long serialVersionUID2 = -1l;
    // Entries are typed as Condition, so logical and event conditions can be nested into a tree,
    // for example an AND of a schedule and an OR of two geofences.
    @Element
    @Order(0)
    public List<Condition> conditions;

}
