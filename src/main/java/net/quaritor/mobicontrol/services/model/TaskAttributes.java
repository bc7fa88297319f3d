package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the attributes of a task
 * 
 *
 */
@XmlType(name = "taskAttributes", namespace = "http://quaritor.net/mobicontrol/services")
public class TaskAttributes
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    /**
     * Where the task is executed: on the server or on the agent
     * 
     */
    @Element
    @Order(0)
    public TaskTarget target;
    /**
     * Text form is NORMAL or IMMEDIATE in exact case; TaskPriority.fromValue throws on anything
     * else, including null.
     */
    @Element
    @Order(1)
    public TaskPriority priority;

}
