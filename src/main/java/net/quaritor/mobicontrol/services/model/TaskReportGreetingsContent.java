/*
 * Greeting payload variant that carries a batch of task reports under one identifier.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlID;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

@XmlType(name = "taskReportGreetingsContent", namespace = "http://quaritor.net/mobicontrol/services")
public class TaskReportGreetingsContent
    extends GreetingsContent
    implements Serializable
{

    private final static long serialVersionUID6 = -1l;
    /**
     * Unlike Snapshot, where id is an attribute, the id here is written as an element, yet it is
     * still marked as the XML ID.
     */
    @Element
    @Order(0)
    @XmlID
    public String id;
    @Element
    @Order(1)
    public List<TaskReport> reports;

}
