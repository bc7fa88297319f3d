/*
 * Abstract branch for single-operand logical conditions. Its see-also names only NotCondition,
 * while the multi-operand AND and OR sit under MultiLogicalCondition instead.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlSeeAlso;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Logical operators meant to aggregate other conditions.
 * 
 *
 */
@XmlSeeAlso(NotCondition.class)
@XmlType(name = "logicalCondition", namespace = "http://quaritor.net/mobicontrol/services")
public abstract class LogicalCondition
    extends Condition
    implements Serializable
{

    private final static long serialVersionUID = -1l;

}
