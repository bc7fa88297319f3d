/*
 * Full task specification tying the model together. It holds a name, attributes for target and
 * priority, a content variant, a script and a condition.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Represents the specification of a task.
 * 
 *
 */
@XmlType(name = "task", namespace = "http://quaritor.net/mobicontrol/services")
public class Task
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    /**
     * The identifying name of the task
     * 
     */
    @Element
    @Order(0)
    public String name;
    @Element
    @Order(1)
    public TaskAttributes attributes;
    /**
     * Both content and condition are abstract types, so each holds one concrete subclass, for
     * example a ScriptTaskContent paired with an AndCondition.
     */
    @Element
    @Order(2)
    public TaskContent content;
    @Element
    @Order(3)
    public Script script;
    @Element
    @Order(4)
    public Condition condition;

}
