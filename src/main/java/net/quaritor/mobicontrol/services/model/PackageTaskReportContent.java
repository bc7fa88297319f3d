package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the content of a task report for a package task
 * 
 *
 */
@XmlType(name = "packageTaskReportContent", namespace = "http://quaritor.net/mobicontrol/services")
public class PackageTaskReportContent
    extends TaskReportContent
    implements Serializable
{

    private final static long serialVersionUID15 = -1l;
    /**
     * Repeats the package name, so a report can be matched to its package without the task.
     */
    @Element
    @Order(0)
    public String packageName;

}
