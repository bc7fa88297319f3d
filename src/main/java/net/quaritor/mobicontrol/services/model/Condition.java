/*
 * Root of the condition hierarchy that tasks use.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlSeeAlso;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Abstract model for task scheduling and execution condition.
 * 
 *
 */
@XmlSeeAlso({
    // Names the three abstract branches (single-operand logical, multi-operand logical and
    // event-based) so their subclasses can be resolved through this base type when reading or
    // writing.
    LogicalCondition.class,
    MultiLogicalCondition.class,
    EventCondition.class
})
@XmlType(name = "condition", namespace = "http://quaritor.net/mobicontrol/services")
public abstract class Condition
    implements Serializable
{

    private final static long serialVersionUID = -1l;

}
