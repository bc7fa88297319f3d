/*
 * Root document for sending tasks: one element holding an ordered list of full Task
 * specifications, the counterpart of GreetingsMessage for greetings.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.RootElement;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

@RootElement(name = "tasksMessage", namespace = "http://quaritor.net/mobicontrol/services")
@XmlType(namespace = "http://quaritor.net/mobicontrol/services")
public class TasksMessage
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public List<Task> tasks;

}
