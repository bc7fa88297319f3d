package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * A logical operator:
 * Contains another condition and is fulfilled when that condition is not.
 * 
 *
 */
@XmlType(name = "notCondition", namespace = "http://quaritor.net/mobicontrol/services")
public class NotCondition
    extends LogicalCondition
    implements Serializable
{

    private final static long serialVersionUID12 = -1l;
    /**
     * Exactly one child, unlike the list in MultiLogicalCondition; the child may be any Condition.
     */
    @Element
    @Order(0)
    public Condition condition;

}
