/*
 * One report entry for a task, holding when it was made, a message, the task status and a content
 * variant specific to the kind of task.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.Date;

@XmlType(name = "taskReport", namespace = "http://quaritor.net/mobicontrol/services")
public class TaskReport
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public Date timestamp;
    @Element
    @Order(1)
    public String message;
    @Element
    @Order(2)
    public TaskStatus status;
    /**
     * Abstract type, so it holds one of the four report content subclasses, such as
     * FtpTaskReportContent.
     */
    @Element
    @Order(3)
    public TaskReportContent content;

}
